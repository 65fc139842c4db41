/*
 * Built only through setters: school, state and city ids, the target class ids, the notification's
 * name, type and text, an sms int and a date. It has no getters, so its values leave the object
 * only through direct field access such as reflection.
 */
package com.melnolio.model;

import java.util.List;

/** Request body of sendNotification. */
public class SendNotification {
    private int schoolId;
    private int stateId;
    private int cityId;
    /**
     * classId is a list of strings while the other ids are ints, and setClassId stores the given
     * list reference as it is.
     */
    private List<String> classId;
    private String notificationName;
    private String notificationType;
    private String msg;
    /**
     * sms and the int ids stay 0 when their setters are not called.
     */
    private int sms;
    private String date;

    public void setSchoolId(int schoolId) { this.schoolId = schoolId; }
    public void setStateId(int stateId) { this.stateId = stateId; }
    public void setCityId(int cityId) { this.cityId = cityId; }
    public void setClassId(List<String> classId) { this.classId = classId; }
    public void setNotificationName(String notificationName) { this.notificationName = notificationName; }
    public void setNotificationType(String notificationType) { this.notificationType = notificationType; }
    public void setMsg(String msg) { this.msg = msg; }
    public void setSms(int sms) { this.sms = sms; }
    public void setDate(String date) { this.date = date; }
}
