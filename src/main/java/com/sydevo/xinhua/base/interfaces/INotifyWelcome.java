/*
 * Callback receiving the welcome cover image URLs, or null, with a result code.
 */
package com.sydevo.xinhua.base.interfaces;

public interface INotifyWelcome {
    public void notifyChange(String[] mData, int resultCode);
}
