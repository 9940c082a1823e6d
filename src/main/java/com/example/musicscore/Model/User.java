/*
 * Immutable holder of a user's name, mobile, email, password and hobby. They are set once in the
 * constructor and read through getters; there are no setters.
 */
package com.example.musicscore.Model;

public class User {
    private String name;
    private String mobile;
    private String email;
    private String password;
    private String hobby;

    public User(String name, String mobile, String email, String password, String hobby) {
        this.name = name;
        this.mobile = mobile;
        this.email = email;
        this.password = password;
        this.hobby = hobby;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getHobby() {
        return hobby;
    }
}
