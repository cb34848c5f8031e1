/*
 * After the base class sets a row's string, also passes each view its row index under the
 * setPosition key.
 */
package fm.qingting.framework.base.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import fm.qingting.framework.base.view.wrapper.QtViewInterface;

public class PositionAdapter extends CommonAdapter {
	public PositionAdapter(AdapterFactory factory) {
		super(factory);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QtViewInterface viewInterface = (QtViewInterface) super.getView(position, convertView, parent);
		viewInterface.update(UPDATE_SET_POSITION, position);
		return viewInterface.getView();
	}
}
