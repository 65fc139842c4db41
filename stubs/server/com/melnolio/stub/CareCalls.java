// Part of the school server stand-in: buses and routes, remarks, queries and the student search.
package com.melnolio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.melnolio.stub.SchoolServer.answer;
import static com.melnolio.stub.SchoolServer.is;
import static com.melnolio.stub.SchoolServer.str;

class CareCalls {

    static void register(SchoolServer s) {
        // ---- buses: the school's buses, the students on each, the messages sent to them
        s.on("getBuses", p -> {
            JsonArray list = new JsonArray();
            for (JsonObject bus : s.where("buses", is("schoolId", p.get("schoolId")))) list.add(wrap("bus", bus(bus)));
            return list;
        });
        s.on("getBusMessage", p -> {
            JsonObject bus = s.first("buses", r -> is("schoolId", p.get("schoolId")).test(r) && is("busId", p.get("busId")).test(r));
            JsonArray list = new JsonArray();
            for (JsonObject m : messages(s, p.get("busId"))) {
                JsonObject o = new JsonObject();
                o.add("id", m.get("id"));
                o.add("msg", m.get("msg"));
                o.add("created", m.get("created"));
                list.add(wrap("busMessage", o));
            }
            JsonObject o = answer(list);
            // the route can be tracked only for a bus that carries a tracker
            o.addProperty("permit", bus != null && !"".equals(str(bus, "busReference")) ? 1 : 0);
            return o;
        });
        s.on("addBusMessage", p -> {
            String message = p.get("message") == null ? "" : p.get("message").trim();
            if (message.isEmpty()) return answer(false, "Can't send an empty message");
            List<JsonObject> buses = new ArrayList<>();
            for (String id : (p.get("busIds") == null ? "" : p.get("busIds")).split(",")) {
                JsonObject bus = s.first("buses", r -> is("schoolId", p.get("schoolId")).test(r) && is("busId", id.trim()).test(r));
                if (bus != null) buses.add(bus);
            }
            if (buses.isEmpty()) return answer(false, "Select at least one bus");
            int sms = 0;
            for (JsonObject bus : buses) {
                JsonObject m = new JsonObject();
                m.addProperty("id", String.valueOf(s.table("busMessages").size() + 1));
                m.add("schoolId", bus.get("schoolId"));
                m.add("busId", bus.get("busId"));
                m.addProperty("msg", message);
                m.addProperty("created", String.valueOf(System.currentTimeMillis() / 1000));
                m.addProperty("sendSms", p.get("sendSms"));
                s.table("busMessages").add(m);
                if ("Yes".equals(p.get("sendSms"))) {
                    for (JsonObject student : busStudents(s, str(bus, "busId"))) {
                        JsonObject text = new JsonObject();
                        text.add("mobile", student.get("mobile"));
                        text.addProperty("message", message);
                        s.table("smsOutbox").add(text);
                        sms++;
                    }
                }
            }
            return answer(true, "Message sent to " + buses.size() + (buses.size() == 1 ? " bus" : " buses")
                    + ("Yes".equals(p.get("sendSms")) ? " and by SMS to " + sms + " parents" : ""));
        });
        s.on("getBusStudent", p -> {
            JsonArray list = new JsonArray();
            for (JsonObject u : busStudents(s, p.get("busId"))) {
                if (!is("schoolId", p.get("schoolId")).test(u)) continue;
                JsonObject o = new JsonObject();
                o.add("user", user(s, u));
                o.add("lecture", lecture(s, u));
                list.add(o);
            }
            return list;
        });
        s.on("getSTBus", p -> {
            JsonObject bus = busOf(s, p.get("schoolId"), p.get("userId"));
            return bus == null ? new JsonObject() : wrap("bus", bus(bus));
        });
        s.on("getSTBusMessage", p -> {
            JsonObject bus = busOf(s, p.get("schoolId"), p.get("userId"));
            if (bus == null) return answer(false, "No bus is assigned to you");
            JsonArray list = new JsonArray();
            for (JsonObject m : messages(s, str(bus, "busId"))) {
                JsonObject o = new JsonObject();
                o.add("message", m.get("msg"));
                o.addProperty("date", new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US)
                        .format(new Date(Long.parseLong(str(m, "created")) * 1000)));
                list.add(o);
            }
            return answer(list);
        });
        // the tracker's points of a bus for a day; the data keeps days as "daysAgo" so that it always covers today
        s.on("getVehiclePath", p -> {
            JsonObject o = new JsonObject();
            JsonArray points = new JsonArray();
            try {
                String daysAgo = String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(p.get("date")), LocalDate.now()));
                JsonObject route = s.first("vehiclePaths", r -> is("busReference", p.get("busReference")).test(r) && is("daysAgo", daysAgo).test(r));
                if (route != null) {
                    for (JsonElement e : route.getAsJsonArray("points")) {
                        JsonObject point = new JsonObject();
                        point.add("lat", e.getAsJsonArray().get(0));
                        point.add("lng", e.getAsJsonArray().get(1));
                        points.add(point);
                    }
                }
            } catch (RuntimeException e) {
                return answer(false, "Invalid date");
            }
            o.add("data", points);
            return o;
        });

        // ---- remarks: the school's remarks on a student and the student's replies, oldest first
        s.on("getStudentRemark", p -> {
            JsonArray list = new JsonArray();
            for (JsonObject r : s.where("remarks", r -> is("schoolId", p.get("schoolId")).test(r) && is("userId", p.get("userId")).test(r))) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"senderType", "description", "image", "created"}) o.add(key, r.get(key));
                list.add(o);
            }
            return list.size() == 0 ? answer(false, "No remarks yet") : answer(list);
        });
        s.on("addStudentRemark", p -> {
            JsonObject student = s.first("users", u -> is("userId", p.get("userId")).test(u) && is("schoolId", p.get("schoolId")).test(u) && is("memberType", "3").test(u));
            if (student == null) return answer(false, "No such student");
            String text = p.get("description") == null ? "" : p.get("description").trim();
            if (text.isEmpty()) return answer(false, "Write a remark first");
            JsonObject r = new JsonObject();
            for (String key : new String[]{"schoolId", "classId", "userId", "senderId", "senderType"}) r.addProperty(key, p.get(key));
            r.addProperty("description", text);
            r.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            s.table("remarks").add(r);
            return answer(true, "Student".equals(p.get("senderType")) ? "Reply sent" : "Remark saved");
        });

        // ---- queries: the threads live in Firebase; the server names who answers them and keeps attachments
        s.on("getQueryStaff", p -> {
            JsonArray list = new JsonArray();
            for (JsonObject q : s.where("queryStaff", is("schoolId", p.get("schoolId")))) {
                JsonObject u = s.first("users", is("userId", str(q, "userId")));
                JsonObject o = new JsonObject();
                o.add("id", u.get("userId"));
                o.addProperty("name", str(u, "memberName") + " (" + str(u, "userName") + ")");
                list.add(o);
            }
            return list.size() == 0 ? answer(false, "No staff answers queries yet") : answer(list);
        });
        s.on("uploadQueryFile", p -> {
            if (p.get("file") == null || !s.files.containsKey(p.get("file"))) return answer(false, "No file received");
            JsonObject kept = new JsonObject();
            kept.addProperty("schoolId", p.get("schoolId"));
            kept.addProperty("file", p.get("file"));
            s.table("queryFiles").add(kept);
            JsonObject o = answer(true, "File uploaded");
            // the app takes the extension between the last '.' and the '?' that follows it
            o.addProperty("file", s.url("files/" + p.get("file")) + "?alt=media");
            return o;
        });

        // ---- student search and profile
        s.on("searchStudent", p -> {
            JsonArray list = new JsonArray();
            // the dashboard sends the searching staff member's own id as studentId: only a student's id narrows the search
            boolean oneStudent = s.first("users", u -> is("userId", p.get("studentId")).test(u) && is("memberType", "3").test(u)) != null;
            for (JsonObject u : s.where("users", u -> is("schoolId", p.get("schoolId")).test(u) && is("memberType", "3").test(u))) {
                if ((oneStudent && !is("userId", p.get("studentId")).test(u))
                        || (!blank(p.get("classId")) && !is("classId", p.get("classId")).test(u))
                        || !contains(str(u, "studentName"), p.get("studentName"))
                        || !(contains(str(u, "fatherName"), p.get("parentName")) || contains(motherName(s, u), p.get("parentName")))
                        || (!blank(p.get("rollNo")) && !is("rollNo", p.get("rollNo")).test(u))
                        || (!blank(p.get("mobile")) && !is("mobile", p.get("mobile")).test(u))) continue;
                list.add(detail(s, u));
            }
            return list;
        });
        s.on("getStudentDetail", p -> {
            // a student's QR card carries the id the QR login uses, so that id finds the student as well
            JsonObject u = s.first("users", r -> is("schoolId", p.get("schoolId")).test(r) && is("memberType", "3").test(r)
                    && (is("userId", p.get("userId")).test(r) || is("qrId", p.get("userId")).test(r)));
            return u == null ? answer(false, "No such student") : detail(s, u);
        });
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static JsonObject bus(JsonObject row) {
        JsonObject o = new JsonObject();
        o.add("id", row.get("busId"));
        for (String key : new String[]{"name", "busNumber", "driverName", "driverContactNumber", "capacity", "description"}) o.add(key, row.get(key));
        o.add("bus_reference", row.get("busReference"));
        return o;
    }

    /** A bus's messages, newest first. */
    static List<JsonObject> messages(SchoolServer s, String busId) {
        List<JsonObject> list = s.where("busMessages", is("busId", busId));
        list.sort((a, b) -> Long.compare(Long.parseLong(str(b, "created")), Long.parseLong(str(a, "created"))));
        return list;
    }

    static List<JsonObject> busStudents(SchoolServer s, String busId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : s.where("busStudents", is("busId", busId))) list.add(s.first("users", is("userId", str(r, "userId"))));
        return list;
    }

    static JsonObject busOf(SchoolServer s, String schoolId, String userId) {
        JsonObject r = s.first("busStudents", is("userId", userId));
        return r == null ? null : s.first("buses", b -> is("schoolId", schoolId).test(b) && is("busId", str(r, "busId")).test(b));
    }

    static JsonObject user(SchoolServer s, JsonObject u) {
        JsonObject o = new JsonObject();
        o.add("id", u.get("userId"));
        o.add("schoolId", u.get("schoolId"));
        o.add("classId", u.get("classId"));
        o.add("token", u.get("token"));
        o.add("tmpPassword", u.get("password"));
        o.add("firstName", u.get("studentName"));
        o.add("fatherName", u.get("fatherName"));
        o.addProperty("motherName", motherName(s, u));
        o.add("dob", u.get("dob"));
        JsonObject profile = s.first("studentProfiles", is("userId", str(u, "userId")));
        o.add("gender", profile == null ? null : profile.get("gender"));
        o.add("contact", u.get("mobile"));
        o.add("rollno", u.get("rollNo"));
        o.add("pic", u.get("image"));
        return o;
    }

    static JsonObject lecture(SchoolServer s, JsonObject u) {
        JsonObject cls = s.first("classes", is("classId", str(u, "classId")));
        return wrap("name", cls == null ? null : cls.get("className"));
    }

    static String motherName(SchoolServer s, JsonObject u) {
        JsonObject profile = s.first("studentProfiles", is("userId", str(u, "userId")));
        return profile == null ? null : str(profile, "motherName");
    }

    /** A student with the values the search sorts by, worked out from the attendance, marks and fees areas' tables. */
    static JsonObject detail(SchoolServer s, JsonObject u) {
        String id = str(u, "userId");
        JsonObject o = new JsonObject();
        o.add("user", user(s, u));
        o.add("lecture", lecture(s, u));
        // attendance: the share of the student's marked days (table "attendance", field "attendance") that are present
        List<JsonObject> days = s.where("attendance", is("userId", id));
        long present = days.stream().filter(d -> present(str(d, "attendance"))).count();
        o.addProperty("attendance", days.isEmpty() ? 0.0 : Math.round(present * 1000.0 / days.size()) / 10.0);
        // marks: obtained over maximum over all the student's exam marks (table "examMarks")
        double max = 0, obtained = 0;
        for (JsonObject m : s.where("examMarks", is("userId", id))) {
            max += number(str(m, "maxMarks"));
            obtained += number(str(m, "obtainMarks"));
        }
        o.addProperty("marks", String.valueOf(max == 0 ? 0 : Math.round(obtained * 1000 / max) / 10.0));
        // fees due: the fee totals less the payments made (tables "fees" and "feeTransactions")
        double due = 0;
        for (JsonObject f : s.where("fees", is("userId", id))) due += number(str(f, "total"));
        for (JsonObject t : s.where("feeTransactions", is("userId", id))) due -= number(str(t, "fees"));
        o.addProperty("fees", (int) due);
        return o;
    }

    static boolean present(String mark) {
        return mark != null && (mark.equalsIgnoreCase("P") || mark.equalsIgnoreCase("Present") || mark.equals("1"));
    }

    static double number(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** True when no text is asked for, or the value holds it (any case). */
    static boolean contains(String value, String text) {
        return blank(text) || (value != null && value.toLowerCase(Locale.ROOT).contains(text.trim().toLowerCase(Locale.ROOT)));
    }
}
