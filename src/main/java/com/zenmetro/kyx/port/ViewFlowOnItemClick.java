/*
 * Callback delivering the MenuBin of a tapped item.
 */
package com.zenmetro.kyx.port;

import com.zenmetro.kyx.entity.MenuBin;

public interface ViewFlowOnItemClick {
	
	void onItemClick(MenuBin model);
}
