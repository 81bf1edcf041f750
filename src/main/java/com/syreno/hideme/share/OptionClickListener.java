/*
 * Receives the share option whose row in ShareActivity was tapped.
 */
package com.syreno.hideme.share;

public interface OptionClickListener {
    void onItemClick(Option option);
}
