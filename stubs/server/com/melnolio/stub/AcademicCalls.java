// Part of the school server stand-in: classes, attendance, homework and exams.
package com.melnolio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class AcademicCalls {

    static void register(SchoolServer s) {
        // the class pickers: a teacher sees the classes they teach, other staff every class of the school
        s.on("getPTClasses", p -> SchoolServer.answer(classesOf(s, p.get("schoolId"), p.get("userId"))));
        s.on("getPTClassAttendance", p -> SchoolServer.answer(classesOf(s, p.get("schoolId"), p.get("userId"))));
        s.on("getPTHomeWork", p -> SchoolServer.answer(classesOf(s, p.get("schoolId"), p.get("userId"))));
    }

    static JsonArray classesOf(SchoolServer s, String schoolId, String userId) {
        JsonObject user = s.first("users", SchoolServer.is("userId", userId));
        boolean teacher = user != null && "2".equals(SchoolServer.str(user, "memberType"));
        JsonArray classes = new JsonArray();
        for (JsonObject c : s.where("classes", SchoolServer.is("schoolId", schoolId))) {
            if (!teacher || s.first("staffClasses", r -> SchoolServer.is("userId", userId).test(r)
                    && SchoolServer.is("classId", SchoolServer.str(c, "classId")).test(r)) != null) {
                classes.add(c);
            }
        }
        return classes;
    }
}
