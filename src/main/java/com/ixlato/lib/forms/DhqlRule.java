/*
 * Represents one condition of a rule set: the id of the question it tests, the answer value to
 * compare with, and an operator string from DhqlOperator. Gson fills the three exposed fields from
 * the JSON keys in Keys, a Parcel rebuilds them in a fixed order, and Builder sets them in code.
 * The is* methods forward the stored operator to DhqlOperator, and the answer can be read as text
 * or parsed as a number.
 */
package com.ixlato.lib.forms;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DhqlRule implements Parcelable {

	@Expose
	@SerializedName(Keys.QUESTION_ID)
	private String questionId;

	@Expose
	@SerializedName(Keys.ANSWER)
	private String answer;

	@Expose
	@SerializedName(Keys.OPERATOR)
	private String operator;

	/**
	 * Copies the builder's three values. The answer is taken as given, with no check that it
	 * parses as a number.
	 */
	private DhqlRule(Builder builder) {
		this.answer = builder.answer;
		this.questionId = builder.questionId;
		this.operator = builder.operator;
	}

	public DhqlRule() {
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getAnswerStr() {
		return answer;
	}

	/**
	 * @throws NumberFormatException if the answer isn't a parsable number
	 */
	public double getAnswerNumber() throws NumberFormatException {
		// Parses the raw answer text on each call, so "3.5" gives 3.5 and " 10 " gives 10.0
		// because surrounding whitespace is trimmed. A null answer throws NullPointerException
		// rather than NumberFormatException.
		return Double.parseDouble(answer);
	}

	public boolean isEqual() {
		return DhqlOperator.isEqual(operator);
	}

	public boolean isLessThan() {
		return DhqlOperator.isLessThan(operator);
	}

	public boolean isLessThanOrEqual() {
		return DhqlOperator.isLessThanOrEqual(operator);
	}

	public boolean isGreaterThan() {
		return DhqlOperator.isGreaterThan(operator);
	}

	public boolean isGreaterThanOrEqual() {
		return DhqlOperator.isGreaterThanOrEqual(operator);
	}

	public boolean isNotEqual() {
		return DhqlOperator.isNotEqual(operator);
	}

	public boolean isContains() {
		return DhqlOperator.isContains(operator);
	}

	@Override public int describeContents () {
		return 0;
	}

	@Override public void writeToParcel (Parcel dest, int flags) {
		// The write order questionId, answer, operator must match the read order in the Parcel
		// constructor, or the fields would swap.
		dest.writeString(this.questionId);
		dest.writeString(this.answer);
		dest.writeString(this.operator);
	}

	protected DhqlRule(Parcel in) {
		this.questionId = in.readString();
		this.answer = in.readString();
		this.operator = in.readString();
	}

	public static final Creator<DhqlRule> CREATOR = new Creator<DhqlRule>() {
		@Override public DhqlRule createFromParcel (Parcel source) {
			return new DhqlRule(source);
		}

		@Override public DhqlRule[] newArray (int size) {
			return new DhqlRule[size];
		}
	};

	@Override public boolean equals (Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DhqlRule))
			return false;

		DhqlRule rule = (DhqlRule) o;

		// Two rules are equal only when all three fields match, with null equal only to null.
		if (questionId != null ? !questionId.equals(rule.questionId) : rule.questionId != null)
			return false;
		if (answer != null ? !answer.equals(rule.answer) : rule.answer != null)
			return false;
		return operator != null ? operator.equals(rule.operator) : rule.operator == null;
	}

	@Override public int hashCode () {
		// Combines the three field hashes with the usual factor 31, counting a null field as 0, so
		// equal rules hash alike.
		int result = questionId != null ? questionId.hashCode() : 0;
		result = 31 * result + (answer != null ? answer.hashCode() : 0);
		result = 31 * result + (operator != null ? operator.hashCode() : 0);
		return result;
	}

	@Override public String toString () {
		return "DhqlRule{" + "questionId='" + questionId + '\'' + ", answer='" + answer + '\''
		       + ", operator='" + operator + '\'' + '}';
	}

	public static final class Builder {

		private String questionId;
		private String answer;
		private String operator;

		public Builder answer(String answer) {
			this.answer = answer;
			return this;
		}

		public Builder questionId(String questionId) {
			this.questionId = questionId;
			return this;
		}

		/**
		 * Each operator method overwrites the operator, so only the last one called before build
		 * counts. If none is called, the operator stays null.
		 */
		public Builder operatorEqual() {
			this.operator = DhqlOperator.EQUAL;
			return this;
		}

		public Builder operatorLessThan() {
			this.operator = DhqlOperator.LESS_THAN;
			return this;
		}

		public Builder operatorLessThanOrEqual() {
			this.operator = DhqlOperator.LESS_THAN_OR_EQUAL;
			return this;
		}

		public Builder operatorGreaterThan() {
			this.operator = DhqlOperator.GREATER_THAN;
			return this;
		}

		public Builder operatorGreaterThanOrEqual() {
			this.operator = DhqlOperator.GREATER_THAN_OR_EQUAL;
			return this;
		}

		public Builder operatorNotEqual() {
			this.operator = DhqlOperator.NOT_EQUAL;
			return this;
		}

		public Builder operatorContains() {
			this.operator = DhqlOperator.CONTAINS;
			return this;
		}

		public DhqlRule build() {
			return new DhqlRule(this);
		}
	}

	public static final class Keys {
		public static final String QUESTION_ID= "question_id";
		public static final String ANSWER= "answer";
		public static final String OPERATOR= "operator";
	}
}
