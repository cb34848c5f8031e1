/*
 * Renders one program row in a download list and lets rows that are not yet downloaded be chosen.
 * update() resolves the program from an id. setData() then fills the texts in one of two formats,
 * on-demand or live, and uses the download state to choose between a visible checkbox and a status
 * label. The click handler only toggles rows whose state is UNDOWNLOAD and that have a listener,
 * and it reports the new choice with the stored position. Position, listener and choice arrive as
 * separate update() messages, so each is kept in a field until needed.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.text.Layout;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.helper.StringHelper;
import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtCheckBoxWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.download.Downloader;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.entity.VirtualProgramInfo;
import fm.qingting.framework.media.media.helper.MediaHelper;

class DownloadItemView extends QtView implements View.OnClickListener{
    private QtTextWidget mItemTitleTv;
    private QtCheckBoxWidget mItemChooseCb;
    private QtTextWidget mItemStateTv;
    private QtTextWidget mItemSizeTv;
    private QtTextWidget mItemDurationTv;
    private QtTextWidget mItemUpdateTime;
    private QtLineWidget mBottomLv;

    private int mPosition;
    private boolean mChoosed;
    /**
     * Set either through setOnItemClickListener or through the UPDATE_SET_LISTENER message;
     * whichever comes last wins.
     */
    private QtListView.OnItemClickListener mClickListener;
    /**
     * Cached by setData() for onClick. It stays null until a program has been resolved, and while
     * it is null clicks do nothing.
     */
    private Downloader.DownloadState mDownloadState;
    private ProgramInfo mProgram;

    public DownloadItemView(Context context) {
        super(context);

        setView();
        setLayout();
        setListener();

        setBackgroundResource(R.color.background_base);
    }

    private void setView() {
        Context context = getContext();

        mItemTitleTv = new QtTextWidget(context);
        mItemTitleTv.setTextSizeResource(R.integer.font_size_middle);
        mItemTitleTv.setTextColorResource(R.color.font_base);
        addView(mItemTitleTv);

        mItemChooseCb = new QtCheckBoxWidget(context);
        mItemChooseCb.setCheckedImage(R.drawable.common_logo_checked);
        mItemChooseCb.setUnCheckedImage(R.drawable.common_logo_unchecked);
        addView(mItemChooseCb);

        mItemStateTv = new QtTextWidget(context);
        mItemStateTv.setTextSizeResource(R.integer.font_size_little);
        mItemStateTv.setTextColorResource(R.color.highlight_base);
        addView(mItemStateTv);

        mItemSizeTv = new QtTextWidget(context);
        mItemSizeTv.setTextSizeResource(R.integer.font_size_little);
        mItemSizeTv.setTextColorResource(R.color.font_reference);
        addView(mItemSizeTv);

        mItemDurationTv = new QtTextWidget(context);
        mItemDurationTv.setAlignment(Layout.Alignment.ALIGN_CENTER);
        mItemDurationTv.setTextSizeResource(R.integer.font_size_little);
        mItemDurationTv.setTextColorResource(R.color.font_reference);
        addView(mItemDurationTv);

        mItemUpdateTime = new QtTextWidget(context);
        mItemUpdateTime.setAlignment(Layout.Alignment.ALIGN_CENTER);
        mItemUpdateTime.setTextSizeResource(R.integer.font_size_little);
        mItemUpdateTime.setTextColorResource(R.color.font_reference);
        addView(mItemUpdateTime);

        mBottomLv = new QtLineWidget(context);
        addView(mBottomLv);
    }

    private void setLayout() {
        setQtLayoutParams(720, 120, 720, 120, 0, 0);
        // The title sits on the upper line at offset 20; the four small texts sit on the lower
        // line at offset 65, placed left to right at 30, 180, 310 and 500.
        mItemTitleTv.setQtLayoutParams(720, 120, 660, 45, 30, 20);

        mItemChooseCb.setQtLayoutParams(720, 120, 100, 100, 0, 10);
        mItemStateTv.setQtLayoutParams(720, 120, 150, 45, 30, 65);
        mItemSizeTv.setQtLayoutParams(720, 120, 100, 45, 180, 65);
        mItemDurationTv.setQtLayoutParams(720, 120, 200, 45, 310, 65);
        mItemUpdateTime.setQtLayoutParams(720, 120, 200, 45, 500, 65);
        mBottomLv.setQtLayoutParams(720, 120, 720, 1, 0, 119);
    }

    private void setListener() {
        setOnClickListener(this);
    }

    public void setOnItemClickListener(QtListView.OnItemClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void update(String type, Object param) {
        if (type.equals(CommonAdapter.UPDATE_SET_DATA)) {
            mProgram = MediaHelper.getProgram((String) param);
            setData();
        } else if (type.equals(CommonAdapter.UPDATE_SET_POSITION))
            mPosition = (Integer) param;
        else if (type.equals(CommonAdapter.UPDATE_SET_LISTENER))
            mClickListener = (QtListView.OnItemClickListener) param;
        else if (type.equals(CommonAdapter.UPDATE_SET_CHOICE)) {
            // Only the checked state changes here; whether the checkbox is shown at all is decided
            // by the download state in setData().
            mChoosed = (Boolean) param;
            mItemChooseCb.setChecked(mChoosed);
        }
    }

    private void setData() {
        // A null program leaves every field showing the previous program's values, including the
        // cached download state.
        if (mProgram != null) {
            if (mProgram instanceof VirtualProgramInfo) {// 点播
                mItemTitleTv.setText(mProgram.getName());
                mItemSizeTv.setText(StringHelper.getFileSize(mProgram
                        .getFileSize()));
                mItemDurationTv.setText(TimeHelper.getFormatTime(mProgram
                        .getDuration()));
                mItemUpdateTime.setText(TimeHelper.getUpdateTime(mProgram
                        .getUpdateTime()));
            } else {// 直播
                mItemTitleTv.setText(mProgram.getName());
                mItemSizeTv.setText(StringHelper.getFileSize(mProgram
                        .getFileSize()));
                // Live programs show a clock range, start - end, instead of a duration.
                mItemDurationTv.setText(TimeHelper.getClockTime(mProgram
                        .getStartTime())
                        + " - "
                        + TimeHelper.getClockTime(mProgram.getEndTime()));
                // Every non-virtual program is cast to LiveProgramInfo. The label reads today when
                // its day of week equals today's and yesterday otherwise, so any other day also
                // shows as yesterday.
                mItemUpdateTime
                        .setText(((LiveProgramInfo) mProgram).getDayOfWeek() == TimeHelper
                                .todayWeek() ? "今天" : "昨天");
            }

            mDownloadState = mProgram.getDownloadState();
            // Only undownloaded programs can be chosen. The status label is hidden and the
            // checkbox shown, the title moves 60 right (30 to 90) past the checkbox, and the size
            // moves 90 left (180 to 90) into the space of the hidden label.
            if (mDownloadState == Downloader.DownloadState.UNDOWNLOAD) {
                mItemStateTv.setvisiblity(View.INVISIBLE);

                mItemChooseCb.setvisiblity(View.VISIBLE);
                mItemTitleTv.setTranslationX(60);
                mItemSizeTv.setTranslationX(-90);
            } else {
                // Any state other than DOWNLOADED reaching this branch shows the downloading
                // label.
                if (mDownloadState == Downloader.DownloadState.DOWNLOADED)
                    mItemStateTv.setText("已经下载");
                else
                    mItemStateTv.setText("正在下载");

                mItemStateTv.setvisiblity(View.VISIBLE);

                mItemChooseCb.setvisiblity(View.INVISIBLE);
                // The shifts are reset because rows are reused and may still carry them from an
                // undownloaded program.
                mItemTitleTv.setTranslationX(0);
                mItemSizeTv.setTranslationX(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rows that are downloading or downloaded ignore clicks. mChoosed is flipped together with
        // the checkbox so that the reported value matches what is drawn.
        if (mClickListener != null && mDownloadState == Downloader.DownloadState.UNDOWNLOAD) {
            mItemChooseCb.toggle();
            mChoosed = !mChoosed;
            mClickListener.onItemClick(this, mPosition, mChoosed);
        }
    }

}
