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
        s.on("getPTStudentDetails", p -> {
            JsonArray students = new JsonArray();
            for (JsonObject u : studentsOf(s, p.get("classId"))) {
                JsonObject o = new JsonObject();
                o.add("id", u.get("userId"));
                o.add("rollNo", u.get("rollNo"));
                o.add("userName", u.get("studentName"));
                o.add("fatherName", u.get("fatherName"));
                students.add(o);
            }
            return SchoolServer.answer(students);
        });
    }

    /** The students of a class, by roll number. */
    static java.util.List<JsonObject> studentsOf(SchoolServer s, String classId) {
        java.util.List<JsonObject> students = s.where("users", u -> SchoolServer.is("memberType", "3").test(u) && SchoolServer.is("classId", classId).test(u));
        students.sort(java.util.Comparator.comparingInt(u -> Integer.parseInt(SchoolServer.str(u, "rollNo"))));
        return students;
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
