/*
 * Callback that reports a click by the clicked item's integer position.
 */
package com.selririo.timecardlite;

public interface myOnClickListener {
    public void onClick(int position);
}
