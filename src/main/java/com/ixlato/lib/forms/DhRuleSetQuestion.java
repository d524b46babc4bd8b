/*
 * Holds a list of DhqlRule conditions for a question. The list is read from JSON under the
 * rule_set_rules key, rebuilt from a Parcel, or assembled through Builder. Equality, hash and text
 * form all derive from the rule list alone.
 */
package com.ixlato.lib.forms;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DhRuleSetQuestion implements DhqlRuleSet {

	@Expose @SerializedName(Keys.RULE_SET_RULES)
	private List<DhqlRule> rules;

	private DhRuleSetQuestion(Builder builder) {
		this.rules = builder.rules;
	}

	@Override public List<DhqlRule> getRules() {
		return rules;
	}

	/**
	 * Gson uses this constructor and then fills rules from the exposed field, so rules stays null
	 * when the key is absent.
	 */
	public DhRuleSetQuestion () {
	}

	@Override public int describeContents () {
		return 0;
	}

	@Override public void writeToParcel (Parcel dest, int flags) {
		// Written as a typed list of DhqlRule, so the Parcel constructor must read it back with
		// DhqlRule.CREATOR. A null list comes back as null.
		dest.writeTypedList(this.rules);
	}

	protected DhRuleSetQuestion(Parcel in) {
		this.rules = in.createTypedArrayList(DhqlRule.CREATOR);
	}

	public static final Creator<DhRuleSetQuestion> CREATOR =
			new Creator<DhRuleSetQuestion>() {
				@Override public DhRuleSetQuestion createFromParcel (Parcel source) {
					return new DhRuleSetQuestion(source);
				}

				@Override public DhRuleSetQuestion[] newArray (int size) {
					return new DhRuleSetQuestion[size];
				}
			};

	@Override public boolean equals (Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DhRuleSetQuestion))
			return false;

		DhRuleSetQuestion question = (DhRuleSetQuestion) o;

		return rules != null ? rules.equals(question.rules) : question.rules == null;
	}

	@Override public int hashCode () {
		return rules != null ? rules.hashCode() : 0;
	}

	@Override public String toString () {
		return "DhRuleSetQuestion{" + "rules=" + rules + '}';
	}

	public static final class Builder {

		private ArrayList<DhqlRule> rules;

		public Builder ruleSetRoles(ArrayList<DhqlRule> ruleSetRoles) {
			this.rules = ruleSetRoles;
			return this;
		}

		public Builder addRuleSetRoles(DhqlRule rule) {
			if (this.rules == null) {
				this.rules = new ArrayList<>();
			}

			this.rules.add(rule);
			return this;
		}

		/**
		 * The built object keeps the builder's own list, so adding more rules through the same
		 * builder afterwards also changes it.
		 */
		public DhRuleSetQuestion build() {
			return new DhRuleSetQuestion(this);
		}

	}

	public static final class Keys {
		public static final String RULE_SET_RULES= "rule_set_rules";
	}
}
