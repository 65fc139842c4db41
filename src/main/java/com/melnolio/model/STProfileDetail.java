/*
 * Carries a profile reply: a status, a message, an imageUrl and one Data record of the person's
 * details. imageUrl, email, contact and profile have setters and can be updated in place, while
 * id, name, dob and fatherName keep their loaded values.
 */
package com.melnolio.model;

public class STProfileDetail {
    private boolean status;
    private String message;
    private String imageUrl;
    private Data data;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public String getImageUrl() { return imageUrl; }
    /**
     * setImageUrl changes only the outer imageUrl; Data's own profile field is separate and is
     * changed through setProfile.
     */
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public Data getData() { return data; }

    public static class Data {
        private String id;
        private String name;
        private String dob;
        private String fatherName;
        private String email;
        private String contact;
        private String profile;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getDob() { return dob; }
        public String getFatherName() { return fatherName; }
        public String getEmail() { return email; }
        public void setEmail(String email) { this.email = email; }
        public String getContact() { return contact; }
        public void setContact(String contact) { this.contact = contact; }
        public String getProfile() { return profile; }
        public void setProfile(String profile) { this.profile = profile; }
    }
}
