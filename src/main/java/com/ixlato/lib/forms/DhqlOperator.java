/*
 * Names the comparison operators a rule may carry, as the strings stored in its operator field. It
 * tests a given operator string against each one through DhUtils.equals.
 */
package com.ixlato.lib.forms;

import com.ixlato.lib.component.utils.DhUtils;

public class DhqlOperator {

	public static final String CONTAINS= "contains";
	public static final String NOT_EQUAL= "!=";
	public static final String EQUAL= "==";
	public static final String LESS_THAN= "<";
	public static final String LESS_THAN_OR_EQUAL= "<=";
	public static final String GREATER_THAN= ">";
	public static final String GREATER_THAN_OR_EQUAL= ">=";

	/**
	 * Each is* test compares one constant against the given string. DhqlRule forwards its stored
	 * operator to these tests, so a new operator needs both a constant and a test here.
	 */
	public static boolean isContains(String operator) {
		return DhUtils.equals(CONTAINS, operator);
	}

	public static boolean isNotEqual(String operator) {
		return DhUtils.equals(NOT_EQUAL, operator);
	}

	public static boolean isEqual(String operator) {
		return DhUtils.equals(EQUAL, operator);
	}

	public static boolean isLessThan(String operator) {
		return DhUtils.equals(LESS_THAN, operator);
	}

	public static boolean isLessThanOrEqual(String operator) {
		return DhUtils.equals(LESS_THAN_OR_EQUAL, operator);
	}

	public static boolean isGreaterThan(String operator) {
		return DhUtils.equals(GREATER_THAN, operator);
	}

	public static boolean isGreaterThanOrEqual(String operator) {
		return DhUtils.equals(GREATER_THAN_OR_EQUAL, operator);
	}

}
