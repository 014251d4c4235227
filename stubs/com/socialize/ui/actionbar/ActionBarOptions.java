// Stand-in for the Socialize SDK (com.socialize.ui.actionbar): only what this app calls.
package com.socialize.ui.actionbar;

public class ActionBarOptions {

	private boolean addScrollView = true;

	/** Whether ActionBarUtils wraps the layout in a ScrollView. */
	public void setAddScrollView(boolean addScrollView) {
		this.addScrollView = addScrollView;
	}

	public boolean isAddScrollView() {
		return addScrollView;
	}
}
