/*
 * Supplies the layout resource a BaseFragment inflates; 0 means none.
 */
package com.selvavo.library.base.fragment

import androidx.annotation.LayoutRes

interface ILayout {

    @LayoutRes
    fun getLayoutId():Int

}
