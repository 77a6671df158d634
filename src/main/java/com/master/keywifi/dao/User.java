package com.master.keywifi.dao;

import java.util.List;

/**
 * The signed-in account; at most one is stored. Type 1 is Google, 2 is Facebook.
 */
public class User {

    private Long id;
    private Integer type;
    private String name;
    private String email;
    private String photoUrl;

    public User() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    private static UserDao getDao() {
        DaoMaster daoMaster = new DaoMaster(DaoHelper.getInstance());
        return daoMaster.newSession().getUserDao();
    }

    /**
     * The stored user, or null when nobody is signed in.
     */
    public static User load() {
        List<User> users = getDao().loadAll();
        return (users != null && users.size() > 0) ? users.get(0) : null;
    }

    public static void deleteAll() {
        getDao().deleteAll();
    }

    /**
     * Stores this user in place of any stored one.
     */
    public void insert() {
        UserDao userDao = getDao();
        userDao.deleteAll();
        userDao.insert(this);
    }
}
