/*
 * Wraps one row view for a RecyclerView adapter and keeps no references to its child views.
 */
package com.zenberen.shayristatus.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DetailsHolder(itemViewdlt: View) : RecyclerView.ViewHolder(itemViewdlt) {

}
