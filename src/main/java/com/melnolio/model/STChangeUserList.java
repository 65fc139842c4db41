/*
 * Carries a status, a message, a userStatus, an int notificationStatus, the suvichar text and a
 * list of UserDatum accounts. Each UserDatum bundles a user's id, school, token, member type,
 * member name, name, class and image as read-only strings.
 */
package com.melnolio.model;

import java.util.List;

public class STChangeUserList {
    private boolean status;
    private String message;
    private String userStatus;
    /**
     * notificationStatus is a primitive int, so it reads 0 when absent.
     */
    private int notificationStatus;
    private String suvichar;
    private List<UserDatum> userData;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public String getUserStatus() { return userStatus; }
    public int getNotificationStatus() { return notificationStatus; }
    public String getSuvichar() { return suvichar; }
    public List<UserDatum> getUserData() { return userData; }

    public static class UserDatum {
        /**
         * userId, schoolId and classId are strings, so comparing them needs equals, not ==.
         */
        private String userId;
        private String schoolId;
        private String token;
        private String memberType;
        private String memberName;
        private String name;
        private String classId;
        private String className;
        private String image;

        public String getUserId() { return userId; }
        public String getSchoolId() { return schoolId; }
        public String getToken() { return token; }
        public String getMemberType() { return memberType; }
        public String getMemberName() { return memberName; }
        public String getName() { return name; }
        public String getClassId() { return classId; }
        public String getClassName() { return className; }
        public String getImage() { return image; }
    }
}
