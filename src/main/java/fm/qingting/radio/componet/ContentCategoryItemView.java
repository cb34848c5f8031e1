/*
 * Shows one category as a centred, bordered name cell 360 wide and opens that category when
 * tapped. The adapter has update() resolve the category from an id string and set a background
 * from the position. onClick sends whatever category was last stored to the redirect helper.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.text.Layout;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.media.entity.CategoryInfo;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.radio.helper.RedirectHelper;

class ContentCategoryItemView extends QtView implements View.OnClickListener{

    private QtTextWidget mNameTw;
    private CategoryInfo mCategory;

    public ContentCategoryItemView(Context context) {
        super(context);
        setView();
        setLayout();
        setOnClickListener(this);
    }

    private void setView() {
        mNameTw = new QtTextWidget(getContext());
        mNameTw.setAlignment(Layout.Alignment.ALIGN_CENTER);
        mNameTw.setTextColorResource(R.color.font_base);
        mNameTw.setTextSizeResource(R.integer.font_size_middle);
        mNameTw.setBorderColorResource(R.color.background_seperator);
        addView(mNameTw);
    }

    private void setLayout() {
        setQtLayoutParams(360, 100, 360, 100, 0, 0);
        mNameTw.setQtLayoutParams(360, 100, 360, 100, 0, 0);
    }

    @Override
    public void update(String type, Object params) {
        if (type.equalsIgnoreCase(CommonAdapter.UPDATE_SET_DATA)) {
            mCategory = MediaHelper.getCategory((String) params);
            // When the lookup returns null, the previous text stays in place, while mCategory
            // becomes null for the next click.
            if (mCategory != null) {
                mNameTw.setText(mCategory.getName());
            }
        } else if(type.equalsIgnoreCase(CommonAdapter.UPDATE_SET_POSITION)) {
            int position = (Integer)params;
            // Positions 0, 1, 2 and 3 get base, reference, reference and base, and the cycle
            // repeats every four, so with two cells per row the colours alternate across both rows
            // and columns. A negative position matches no case and keeps the old background.
            switch(position % 4) {
            case 0:
                setBackgroundResource(R.color.background_base);
                break;
            case 1:
                setBackgroundResource(R.color.background_reference);
                break;
            case 2:
                setBackgroundResource(R.color.background_reference);
                break;
            case 3:
                setBackgroundResource(R.color.background_base);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        RedirectHelper.redirect(mCategory);
    }
}
