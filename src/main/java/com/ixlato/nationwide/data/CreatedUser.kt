/*
 * Describes a user account record as Gson maps it from JSON. Each property is bound to its
 * snake_case key by SerializedName and marked with Expose, so it is still read when Gson is set to
 * skip unannotated fields.
 */
package com.ixlato.nationwide.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a key missing from the JSON stays null. Apart
 * from id, values such as active and category_id are kept as strings with no conversion.
 */
data class CreatedUser(
    @SerializedName("id")
    @Expose
    val id: Int? = null,
	@SerializedName("ip_address")
    @Expose
    val ip_address: String? = null,
	@SerializedName("username")
    @Expose
    val username: String? = null,
	@SerializedName("email")
    @Expose
    val email: String? = null,
	@SerializedName("activation_code")
    @Expose
    val activation_code: String? = null,
	@SerializedName("forgotten_password_code")
    @Expose
    val forgotten_password_code: String? = null,
	@SerializedName("remember_code")
    @Expose
    val remember_code: String? = null,
	@SerializedName("created_on")
    @Expose
    val created_on: String? = null,
	@SerializedName("last_login")
    @Expose
    val last_login: String? = null,
	@SerializedName("active")
    @Expose
    val active: String? = null,
	@SerializedName("first_name")
    @Expose
    val first_name: String? = null,
	@SerializedName("last_name")
    @Expose
    val last_name: String? = null,
	@SerializedName("company")
    @Expose
    val company: String? = null,
	@SerializedName("phone")
    @Expose
    val phone: String? = null,
	@SerializedName("must_change_password")
    @Expose
    val must_change_password: String? = null,
	@SerializedName("category_id")
    @Expose
    val category_id: String? = null,
	@SerializedName("type")
    @Expose
    val type: String? = null
)
