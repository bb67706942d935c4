/*
 * Reuses the category-and-tag request, its empty parameters and its array parsing unchanged, but
 * sends it to the GameCategory module instead of game_category.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

public class ProtocolGetCategoryHasTagComposite extends ProtocolGetCategoryHasTag {

	public ProtocolGetCategoryHasTagComposite(Context c,
			ProtocolBaseSignWithCache1.IProtocolListener listener) {
		super(c, listener);
	}

	@Override
	protected String getModule() {
		return "GameCategory";
	}
}
