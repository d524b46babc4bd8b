/*
 * Pill shape names; MedicineImpl.isShapeValid accepts only these exact strings when building a
 * pill.
 */
package com.ixlato.lib.medicine.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShapeType {
  String CIRCLE = "circle";
  String OVAL = "oval";
  String HEX = "hex";
  String PILL = "pill";
  String SQUARE = "square";
  String INJECT = "inject";
  String LIQUID = "liquid";
}
