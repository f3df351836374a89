/*
 * Keeps a JSON list of users and the id of the current one in the private "session" preferences.
 * Every read parses the list again, and every change writes the whole list back with apply().
 * getCurrentUser finds the user whose id matches the stored current id, so a current id resolves
 * only after addUser has stored that user. All public methods synchronize on the one instance, so
 * the read-modify-write in addUser or removeUser cannot interleave with another call on it.
 */
package com.lorraria.yb.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorraria.yb.base.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The kept users and which of them is current, stored in SharedPreferences so they outlive a restart.
 */
public class SessionManager {

    private static final String KEY_USERS = "users";
    private static final String KEY_CURRENT = "current";

    /**
     * Created lazily, under the class lock, by getInstance.
     */
    private static SessionManager instance;

    private final Gson gson = new Gson();

    private SessionManager() {
    }

    /** The store of the running application. */
    private SharedPreferences prefs() {
        // Looked up through App's running instance on every call, so App.onCreate must have run
        // first.
        return App.getInstance().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * The current user, or null when nobody is logged in.
     */
    public synchronized UserInfo getCurrentUser() {
        // With no stored id, id is null; equals(null) is false for every user, so the loop falls
        // through and returns null.
        String id = prefs().getString(KEY_CURRENT, null);
        for (UserInfo user : getUsers()) {
            if (user.getId().equals(id)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Makes an added user the current one.
     */
    public synchronized void setCurrentUser(UserInfo user) {
        // Only the id is stored. If no kept user has that id, getCurrentUser returns null.
        prefs().edit().putString(KEY_CURRENT, user.getId()).apply();
    }

    /**
     * Keeps the user, replacing a kept one with the same id.
     */
    public synchronized void addUser(UserInfo user) {
        List<UserInfo> users = getUsers();
        // Removing first keeps ids unique. The new entry is appended, so a replaced user moves to
        // the end of the list.
        removeById(users, user.getId());
        users.add(user);
        prefs().edit().putString(KEY_USERS, gson.toJson(users)).apply();
    }

    /**
     * Forgets the user; when it was the current one, nobody is current afterwards.
     */
    public synchronized void removeUser(UserInfo user) {
        List<UserInfo> users = getUsers();
        removeById(users, user.getId());
        SharedPreferences.Editor editor = prefs().edit().putString(KEY_USERS, gson.toJson(users));
        // Compared with the stored current id, so removing some other user leaves the current one
        // set. Both changes go through one editor.
        if (user.getId().equals(prefs().getString(KEY_CURRENT, null))) {
            editor.remove(KEY_CURRENT);
        }
        editor.apply();
    }

    private List<UserInfo> getUsers() {
        // An empty store parses "[]" into an empty list. The null check covers a stored value that
        // Gson reads as null.
        List<UserInfo> users = gson.fromJson(prefs().getString(KEY_USERS, "[]"),
                new TypeToken<List<UserInfo>>() { }.getType());
        return users == null ? new ArrayList<UserInfo>() : users;
    }

    private static void removeById(List<UserInfo> users, String id) {
        // Walks backwards so that removing at i does not shift entries not yet checked. Every
        // match is removed, not just the first.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getId().equals(id)) {
                users.remove(i);
            }
        }
    }
}
