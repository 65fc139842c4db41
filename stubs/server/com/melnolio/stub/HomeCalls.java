// Part of the school server stand-in: the student and staff home screens, the session and notifications.
package com.melnolio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class HomeCalls {

    static void register(SchoolServer s) {
        s.on("getSTPermission", p -> {
            JsonObject row = s.first("studentPermits", SchoolServer.is("schoolId", p.get("schoolId")));
            if (row == null) return SchoolServer.answer(false, "No permissions for this school");
            JsonObject school = new JsonObject();
            school.add("permits", row.get("permits"));
            JsonObject data = new JsonObject();
            data.add("school", school);
            return SchoolServer.answer(data);
        });
        s.on("getBannerImages", p -> {
            JsonArray images = new JsonArray();
            for (JsonObject b : s.where("banners", SchoolServer.is("schoolId", p.get("schoolId")))) {
                JsonObject o = new JsonObject();
                o.add("image", b.get("image"));
                images.add(o);
            }
            return SchoolServer.answer(images);
        });
        s.on("getPTLoginCheck", p -> {
            JsonObject user = s.first("users", SchoolServer.is("token", p.get("token")));
            JsonObject o = LoginCalls.login(s, user, user != null, p);
            if (o.get("status").getAsBoolean() && user.has("dob")) {
                String[] ymd = SchoolServer.str(user, "dob").split("-");
                o.addProperty("DOB", ymd[2] + "-" + ymd[1] + "-" + ymd[0]);
            }
            return o;
        });
        s.on("getSTChangeUserList", p -> {
            JsonObject user = s.first("users", SchoolServer.is("userId", p.get("userId")));
            JsonObject main = s.first("users", SchoolServer.is("userId", p.get("mainUserId")));
            if (user == null || main == null) return SchoolServer.answer(false, "No such user");
            JsonArray list = new JsonArray();
            list.add(linkedUser(s, main));
            for (JsonObject link : s.where("links", SchoolServer.is("mainUserId", p.get("mainUserId")))) {
                list.add(linkedUser(s, s.first("users", SchoolServer.is("userId", SchoolServer.str(link, "userId")))));
            }
            JsonObject o = SchoolServer.answer(true, "Success");
            o.addProperty("userStatus", SchoolServer.str(user, "active"));
            o.addProperty("notificationStatus", unseen(s, user) > 0 ? 1 : 0);
            List<JsonObject> thoughts = s.where("thoughts", SchoolServer.is("schoolId", p.get("schoolId")));
            if (!thoughts.isEmpty()) o.add("suvichar", thoughts.get(thoughts.size() - 1).get("thought"));
            o.add("userData", list);
            return o;
        });
        s.on("removeUserFromChangeUser", p -> {
            List<JsonObject> links = s.where("links", l -> SchoolServer.is("mainUserId", p.get("mainUserId")).test(l)
                    && SchoolServer.is("userId", p.get("userId")).test(l));
            links.forEach(s.table("links")::remove);
            return !links.isEmpty() ? SchoolServer.answer(true, "User removed") : SchoolServer.answer(false, "This user is not linked to your account");
        });
        s.on("logout", p -> {
            JsonObject user = s.first("users", SchoolServer.is("userId", p.get("mainUserId")));
            if (user == null) return SchoolServer.answer(false, "No such user");
            user.remove("fcmToken");
            return SchoolServer.answer(true, "Logged out");
        });
        s.on("getPTDashboardMenu", p -> {
            JsonObject user = s.first("users", SchoolServer.is("userId", p.get("userId")));
            JsonObject menu = s.first("staffMenus", SchoolServer.is("userId", p.get("userId")));
            JsonObject o;
            if (user == null || menu == null) {
                o = SchoolServer.answer(false, "No menu for this user");
                o.add("role", new JsonArray());
                return o;
            }
            boolean active = "1".equals(SchoolServer.str(user, "active"));
            o = SchoolServer.answer(true, active ? "Success" : "Your account is not active");
            // a menu marked "flat" has no sections: the older grid dashboard shows it
            o.addProperty("userStatus", !active ? "0" : menu.has("flat") ? "" : "1");
            JsonArray roles = new JsonArray();
            for (JsonElement key : menu.getAsJsonArray("roles")) {
                JsonObject r = new JsonObject();
                r.add("key", key);
                roles.add(r);
            }
            o.add("role", roles);
            return o;
        });
        s.on("getNotificationList", p -> {
            List<JsonObject> rows = s.where("notifications", n -> SchoolServer.is("schoolId", p.get("schoolId")).test(n)
                    && SchoolServer.is("classId", p.get("classId")).test(n));
            JsonArray data = new JsonArray();
            for (int i = rows.size() - 1; i >= 0; i--) data.add(rows.get(i));
            JsonObject user = s.first("users", SchoolServer.is("userId", p.get("userId")));
            if (user != null && "3".equals(SchoolServer.str(user, "memberType"))) {
                user.addProperty("notificationsSeen", rows.size());
            }
            return SchoolServer.answer(data);
        });
        s.on("sendNotification", p -> {
            JsonObject req = s.gson.fromJson(p.get("body"), JsonObject.class);
            String schoolId = req.get("schoolId").getAsString();
            String msg = req.has("msg") ? req.get("msg").getAsString().trim() : "";
            if (msg.isEmpty()) return SchoolServer.answer(false, "Can't send an empty message");
            if (!req.has("classId") || req.getAsJsonArray("classId").size() == 0) return SchoolServer.answer(false, "Please select a class");
            String type = req.has("notificationType") ? req.get("notificationType").getAsString() : "Other";
            String name = req.has("notificationName") ? req.get("notificationName").getAsString().trim() : "";
            if (type.equals("Other") && !name.isEmpty()) type = name;
            String date = req.has("date") && req.get("date").getAsString().matches("\\d{1,2}-\\d{1,2}-\\d{4}")
                    ? req.get("date").getAsString() : new SimpleDateFormat("d-M-yyyy").format(new Date());
            boolean sms = req.has("sms") && req.get("sms").getAsInt() == 1;
            for (JsonElement c : req.getAsJsonArray("classId")) {
                JsonObject n = new JsonObject();
                n.addProperty("schoolId", schoolId);
                n.addProperty("classId", c.getAsString());
                n.addProperty("notificationType", type);
                n.addProperty("description", msg);
                n.addProperty("date", date);
                s.table("notifications").add(n);
                for (JsonObject st : AcademicCalls.studentsOf(s, c.getAsString())) {
                    // Texts are only recorded as rows of the sms table, one for each student of
                    // the class who has a mobile number. Nothing is delivered.
                    if (sms && st.has("mobile")) {
                        JsonObject text = new JsonObject();
                        text.add("contact", st.get("mobile"));
                        text.addProperty("message", msg);
                        s.table("sms").add(text);
                    }
                    // what would go to Google's push servers for each signed-in student
                    if (st.has("fcmToken")) {
                        JsonObject push = new JsonObject();
                        push.add("fcmToken", st.get("fcmToken"));
                        push.add("user_id", st.get("userId"));
                        push.addProperty("title", type);
                        push.addProperty("body", msg);
                        push.addProperty("action", type);
                        s.table("pushes").add(push);
                    }
                }
            }
            return SchoolServer.answer(true, "Notification sent");
        });
        // the app store's page for an app: its current version name, as plain text
        s.on("store/version", p -> {
            JsonObject app = s.first("storeApps", SchoolServer.is("appId", p.get("id")));
            return app == null ? "" : SchoolServer.str(app, "versionName");
        });
    }

    private static JsonObject linkedUser(SchoolServer s, JsonObject u) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"userId", "schoolId", "token", "memberType", "memberName", "classId", "image"}) {
            o.add(key, u.get(key));
        }
        o.add("name", u.get("studentName"));
        JsonObject cls = s.first("classes", SchoolServer.is("classId", SchoolServer.str(u, "classId")));
        if (cls != null) o.add("className", cls.get("className"));
        return o;
    }

    /** Notifications of the student's class that the student has not listed yet. */
    private static int unseen(SchoolServer s, JsonObject user) {
        int all = s.where("notifications", n -> SchoolServer.is("schoolId", SchoolServer.str(user, "schoolId")).test(n)
                && SchoolServer.is("classId", SchoolServer.str(user, "classId")).test(n)).size();
        return all - (user.has("notificationsSeen") ? user.get("notificationsSeen").getAsInt() : 0);
    }
}
