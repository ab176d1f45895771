/*
 * Callback interface whose one method receives an area id and its level as ints.
 */
package com.bralator.listener;

/**城市改变的监听器*/
public interface OnAreaChangeListener {

    void onAreaChange(int areaId, int areaLevel);
}
