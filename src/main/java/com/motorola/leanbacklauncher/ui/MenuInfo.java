/*
 * Value holder that pairs a menu item id with its drawable; equality and hashing use both fields.
 */
package com.motorola.leanbacklauncher.ui;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class MenuInfo {
	private final int id;
	private final Drawable drawable;

	public MenuInfo(int id, Drawable drawable) {
		Intrinsics.checkNotNullParameter(drawable, "drawable");
		this.id = id;
		this.drawable = drawable;
	}

	public final Drawable getDrawable() {
		return this.drawable;
	}

	public final int getId() {
		return this.id;
	}

	@Override
	public boolean equals( Object other) {
		if(this == other) {
			return true;
		} else if(!(other instanceof MenuInfo)) {
			return false;
		} else {
			MenuInfo otherInfo = (MenuInfo)other;
			if(this.id != otherInfo.id) {
				return false;
			} else {
				// Drawables are compared with their own equals, so the same id paired with a
				// different drawable object counts as unequal unless that drawable type defines
				// its own equality.
				return Intrinsics.areEqual(this.drawable, otherInfo.drawable);
			}
		}
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals; for example, id 2 gives 62 plus the drawable's hash.
		return Integer.hashCode(this.id) * 31 + this.drawable.hashCode();
	}

	@Override
	public String toString() {
		return "MenuInfo(id=" + this.id + ", drawable=" + this.drawable + ')';
	}
}
