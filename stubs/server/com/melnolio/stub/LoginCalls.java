// Part of the school server stand-in: the login screen's calls.
package com.melnolio.stub;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

class LoginCalls {

    static void register(SchoolServer s) {
        s.on("loginPagePermission", p -> {
            JsonObject school = school(s);
            JsonObject o = SchoolServer.answer(true, "Success");
            for (String key : school.getAsJsonObject("permission").keySet()) {
                o.add(key, school.getAsJsonObject("permission").get(key));
            }
            o.add("phno", school.get("phno"));
            o.add("phno1", school.get("phno1"));
            return o;
        });
        s.on("getWebsiteUrl", p -> {
            JsonObject o = SchoolServer.answer(true, "Success");
            o.add("url", school(s).get("website"));
            return o;
        });
        s.on("getAdminPageContent", p -> {
            JsonObject pages = school(s).getAsJsonObject("pages");
            if (!pages.has(p.get("page"))) return SchoolServer.answer(false, "No such page");
            JsonObject o = SchoolServer.answer(true, "Success");
            o.add("description", pages.get(p.get("page")));
            return o;
        });
        s.on("getPTLogin", p -> {
            JsonObject user = s.first("users", SchoolServer.is("token", p.get("token")));
            return login(s, user, user != null && SchoolServer.is("password", p.get("password")).test(user), p);
        });
        s.on("loginUsingQrcode", p -> {
            JsonObject user = s.first("users", SchoolServer.is("qrId", p.get("id")));
            return login(s, user, user != null && SchoolServer.is("qrToken", p.get("token")).test(user), p);
        });
        s.on("getSTAddUser", p -> {
            JsonObject user = s.first("users", SchoolServer.is("token", p.get("token")));
            JsonObject o = login(s, user, user != null && SchoolServer.is("password", p.get("password")).test(user), p);
            if (o.get("status").getAsBoolean()) {
                if (!"3".equals(SchoolServer.str(user, "memberType"))) return SchoolServer.answer(false, "Only a student can be added");
                String main = p.get("mainUserId"), child = SchoolServer.str(user, "userId");
                if (!child.equals(main) && s.where("links", l -> SchoolServer.is("mainUserId", main).test(l) && SchoolServer.is("userId", child).test(l)).isEmpty()) {
                    JsonObject link = new JsonObject();
                    link.addProperty("mainUserId", main);
                    link.addProperty("userId", child);
                    s.table("links").add(link);
                }
            }
            return o;
        });
        s.on("getSTAgreement", p -> {
            JsonObject user = s.first("users", SchoolServer.is("userId", p.get("userId")));
            if (user == null) return SchoolServer.answer(false, "No such user");
            user.addProperty("agreed", "1");
            return SchoolServer.answer(true, "Agreement accepted");
        });
        s.on("sendOTP", p -> {
            String contact = p.get("contact");
            if (contact == null || !contact.matches("\\d{10}")) return SchoolServer.answer(false, "Enter a valid mobile number");
            String otp = String.format("%04d", new Random().nextInt(10000));
            JsonObject sent = new JsonObject();
            sent.addProperty("contact", contact);
            sent.addProperty("otp", otp);
            s.table("otps").add(sent);
            JsonObject o = SchoolServer.answer(true, "An OTP has been sent to " + contact);
            o.addProperty("otp", otp);
            return o;
        });
        s.on("AddStudent", p -> {
            s.table("enquiries").add(s.gson.toJsonTree(p));
            return SchoolServer.answer(true, "Thank you, " + p.get("name") + "'s enquiry has been received");
        });
    }

    static JsonObject school(SchoolServer s) {
        return s.table("schools").get(0).getAsJsonObject();
    }

    /** The member's own details when the credentials match and the account is active. */
    static JsonObject login(SchoolServer s, JsonObject user, boolean matches, Map<String, String> request) {
        if (!matches) {
            return SchoolServer.answer(false, "Invalid token number or password");
        }
        if (!"1".equals(SchoolServer.str(user, "active"))) return SchoolServer.answer(false, "Your account is not active");
        if (request.get("fcmToken") != null) user.addProperty("fcmToken", request.get("fcmToken"));
        JsonObject o = SchoolServer.answer(true, "Login successful");
        for (String key : new String[]{"userId", "schoolId", "memberType", "memberName", "userName", "studentName", "classId", "image"}) {
            o.add(key, user.get(key));
        }
        JsonObject school = s.first("schools", SchoolServer.is("schoolId", SchoolServer.str(user, "schoolId")));
        o.add("schoolName", school.get("schoolName"));
        JsonObject cls = s.first("classes", SchoolServer.is("classId", SchoolServer.str(user, "classId")));
        if (cls != null) o.add("className", cls.get("className"));
        o.addProperty("loginStatus", user.has("agreed") ? SchoolServer.str(user, "agreed") : "1");
        o.add("agreement", school.get("agreement"));
        return o;
    }
}
