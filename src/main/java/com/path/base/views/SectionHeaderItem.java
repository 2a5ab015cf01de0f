/*
 * Concrete section with a String title shown in a TextView. The header counts as visible only when
 * the visible flag is set and a title is present. bindView fills the title, attaches an optional
 * click listener and shows or hides an optional divider. The default layout is
 * people_picker_item_header.
 */
package com.path.base.views;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.path.R;

public class SectionHeaderItem<H,L extends ListAdapter> extends Section<H,L> {

    private String title;
    private boolean visible;
    private int layoutRes;
    private View.OnClickListener clickListener;
    /**
     * Public flag that alone controls the divider row in bindView.
     */
    public boolean dividerVisible;

    public SectionHeaderItem(String title, boolean hasDivider, L adapter) {
       this(title, hasDivider, adapter, R.layout.people_picker_item_header);
    }

    public SectionHeaderItem(String title, boolean hasDivider, L adapter, int layoutRes) {
      super(adapter, hasDivider);
      this.title = title;
      this.visible = true;
      this.layoutRes = layoutRes;
   }

    public SectionHeaderItem(String title, boolean hasDivider, L adapter, int layoutRes, View.OnClickListener listener) {
        super(adapter, hasDivider);
        this.title = title;
        this.visible = true;
        this.layoutRes = layoutRes;
        this.clickListener = listener;
    }

    public void setTitle(String title) {
      this.title = title;
   }

    public void setVisible(boolean headerVisible) {
      this.visible = headerVisible;
   }

    @Override
    public boolean isHeaderVisible() {
      // A null title hides the header even when it is marked visible.
      return visible && title != null;
   }

    @Override
    public H getTitle() {
        // The String title is cast unchecked to H, so H is expected to be String.
        return (H) title;
    }

    @Override
    public int getLayoutRes() {
      return layoutRes;
   }

    @Override
    public void bindView(View view, boolean showDivider) {
        // The layout must contain a TextView with id section_title.
        TextView headerView = (TextView) view.findViewById(R.id.section_title);
        headerView.setText(title);
        if(clickListener != null) {
            view.setOnClickListener(clickListener);
        }

        View divider = view.findViewById(R.id.divider);
        if(divider != null) {
            // Divider visibility follows dividerVisible, not the showDivider argument.
            divider.setVisibility(dividerVisible ? View.VISIBLE : View.GONE);
        }
   }
}
