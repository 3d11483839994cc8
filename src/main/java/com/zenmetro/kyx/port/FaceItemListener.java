/*
 * Click callback for a face item, overloaded for URLBen and MobileFaces.
 */
package com.zenmetro.kyx.port;

import com.zenmetro.kyx.entity.MobileFaces;
import com.zenmetro.kyx.entity.URLBen;

public interface FaceItemListener {

	void onItemClick(URLBen bean);
	void onItemClick(MobileFaces bean);
}
