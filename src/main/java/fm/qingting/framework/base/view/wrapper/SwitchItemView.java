/*
 * One tappable 720 by 350 banner page: a network image that fills the view shows the avatar of a
 * ContentInfo, and a click hands that content to RedirectHelper.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.entity.ContentInfo;
import fm.qingting.framework.base.view.widget.QtNetImageWidget;
import fm.qingting.radio.helper.RedirectHelper;

class SwitchItemView extends QtView {
    private QtNetImageWidget mAvatarView;
    private ContentInfo mMediaInfo;

    public SwitchItemView(Context context) {
        super(context);
        // setView must come before setLayout, which sets params on mAvatarView and would hit a
        // null field otherwise.
        setView();
        setLayout();
        setListener();
        setBorderColorResource(R.color.background_seperator);
    }

    private void setView() {
        mAvatarView = new QtNetImageWidget(getContext());
        mAvatarView.setBorderColorResource(R.color.background_seperator);
        addView(mAvatarView);
    }

    private void setLayout() {
        setQtLayoutParams(720, 350, 720, 350, 0, 0);
        mAvatarView.setQtLayoutParams(720, 350, 720, 350, 0, 0);
    }

    public void setData(ContentInfo mediaInfo) {
        // A null argument leaves the previous content and image in place.
        if (mediaInfo != null) {
            mMediaInfo = mediaInfo;
            mAvatarView.setImageUrl(mMediaInfo.getDisplayAvatarUrl());
        }
    }

    private void setListener() {
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so it passes whatever content setData stored
                // last, or null before any non-null setData.
                RedirectHelper.redirect(mMediaInfo);
            }
        });
    }


}
