/*
 * Stand-in for the AlertView library (com.bigkoo.alertview), written for this app: told which button
 * of an AlertView was pressed (o = the AlertView; position AlertView.CANCELPOSITION (-1) for cancel).
 */
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
