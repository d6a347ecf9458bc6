/*
 * Holds the type of a social login and the user's profile fields as strings. Only type is set at
 * construction.
 */
package com.CalsaRen.bean;

import java.io.Serializable;

public class SnsLoginInfo implements Serializable {
	public String type;
	public String token;
	public String id;
	public String name;
	public String nickName;
	public String email;
	public String profileImage;
	public String age;
	public String gender;
	public String birthday;

	public SnsLoginInfo(String type) {
		this.type = type;
	}

	/**
	 * Joins every field except type into one line. Fields that were never set print as "null".
	 */
	@Override
	public String toString() {
		return "token : " + this.token + ", id : " + this.id + ", name : " + this.name + ", nickName : " + this.nickName + ", email : " + this.email
				+ ", profileImage : " + this.profileImage + ", age : " + this.age + ", gender : " + this.gender + ", birthday : " + this.birthday;
	}
}
