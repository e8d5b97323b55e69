/*
 * Holds a data-binding object and uses its root view as the row.
 */
package app.ui.adapter

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

open class BindingViewHolder<T>(val binding: T) :
    RecyclerView.ViewHolder((binding as ViewDataBinding).root)
