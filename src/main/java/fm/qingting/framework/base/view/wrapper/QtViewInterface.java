/*
 * Contract every wrapper view meets: return itself as a View, expose and set its QtLayoutParams,
 * and accept update calls keyed by a type string.
 */
package fm.qingting.framework.base.view.wrapper;

import android.view.View;

import fm.qingting.framework.base.view.widget.QtLayoutParams;

public interface QtViewInterface {
    public static final int set_data = 1;
    public static final int set_position = 2;

    public View getView();

    public QtLayoutParams getQtLayoutParams();

    public void setQtLayoutParams(int pw, int ph, int w, int h, int l, int t);

    public void update(String type, Object param);
}
