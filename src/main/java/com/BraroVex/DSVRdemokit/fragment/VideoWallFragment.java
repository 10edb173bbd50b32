/*
 * Sets the activity title from the "VideoWall" string through Util.getString, but only when the
 * host is a MainPageActivity.
 */
package com.BraroVex.DSVRdemokit.fragment;

import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.common.Util;

public class VideoWallFragment extends BaseFragment {
	@Override
	void setTitle() {
		if(activity!=null&&activity instanceof MainPageActivity)
		((MainPageActivity)activity).setTitle(Util.getString(getActivity(),"VideoWall"),"");
	}
}
