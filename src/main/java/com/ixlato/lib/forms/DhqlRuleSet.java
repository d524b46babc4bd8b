/*
 * Parcelable group of DhqlRule conditions, read through getRules.
 */
package com.ixlato.lib.forms;

import android.os.Parcelable;

import java.util.List;

public interface DhqlRuleSet extends Parcelable {

	List<DhqlRule> getRules();
}
