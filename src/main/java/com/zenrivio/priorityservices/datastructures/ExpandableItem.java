/*
 * Holds one expandable row's title, description and three display flags. ExpandableListAdapter
 * reads the flags at bind time to set visibility, and ExpandableViewHolder flips them when an
 * arrow is tapped. Because the state lives here and not in the views, it survives view recycling.
 */
package com.zenrivio.priorityservices.datastructures;

public class ExpandableItem {
	private String title;
	private String description;
	/**
	 * All three flags start false, so a new item shows no description and neither arrow until the
	 * caller sets them.
	 */
	private boolean showSubtitle;
	private boolean showExpandButton;
	private boolean showCollapseButton;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isShowSubtitle() {
		return showSubtitle;
	}
	public void setShowSubtitle(boolean showSubTitle) {
		this.showSubtitle = showSubTitle;
	}
	public boolean isShowExpandButton() {
		return showExpandButton;
	}
	public void setShowExpandButton(boolean showExpandButton) {
		this.showExpandButton = showExpandButton;
	}
	public boolean isShowCollapseButton() {
		return showCollapseButton;
	}
	public void setShowCollapseButton(boolean showCollapseButton) {
		this.showCollapseButton = showCollapseButton;
	}


	
	
}
