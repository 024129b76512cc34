/*
 * Stand-in of the Umeng update SDK's listener (the SDK can't be had here).
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
