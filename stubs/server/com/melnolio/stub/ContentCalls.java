// Part of the school server stand-in: the school's texts, events, gallery, timetables, teachers and profile.
package com.melnolio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static com.melnolio.stub.SchoolServer.answer;
import static com.melnolio.stub.SchoolServer.is;
import static com.melnolio.stub.SchoolServer.str;

class ContentCalls {

    static void register(SchoolServer s) {
        s.on("getSTAdministrator", p -> {
            JsonArray data = new JsonArray();
            for (JsonObject a : s.where("administrators", is("schoolId", p.get("schoolId")))) {
                JsonObject o = new JsonObject();
                o.addProperty("imageUrl", s.url("files/" + str(a, "image")));
                o.add("description", a.get("description"));
                data.add(o);
            }
            return data.size() == 0 ? answer(false, "No administrator details yet") : answer(data);
        });

        // texts: school-wide ones by title, class ones (PTM, quiz) by title and class; newest first
        s.on("getPTBasicTextInfo", p -> texts(s, p.get("schoolId"), p.get("title"), null));
        s.on("getPTBasicTextInfoByClass", p -> texts(s, p.get("schoolId"), p.get("title"), p.get("classId")));
        s.on("getUpdatePTBasicTextInfo", p -> postText(s, p, null));
        s.on("getUpdatePTBasicTextInfoByClassId", p -> postText(s, p, p.get("classId")));

        // holidays and events, dates dd-MM-yyyy; a month lists those that overlap it
        s.on("getSTEventList", p -> events(s, p, false));
        s.on("getPTEventList", p -> events(s, p, true));
        s.on("getPTAddEvent", p -> {
            String wrong = checkEvent(p);
            if (wrong != null) return answer(false, wrong);
            JsonObject e = new JsonObject();
            e.addProperty("eventId", nextId(s, "events", "eventId"));
            e.addProperty("schoolId", p.get("schoolId"));
            setEvent(e, p);
            s.table("events").add(e);
            return answer(true, "Event added");
        });
        s.on("getSTEditEventList", p -> {
            JsonObject e = event(s, p);
            if (e == null) return answer(false, "No such event");
            String wrong = checkEvent(p);
            if (wrong != null) return answer(false, wrong);
            setEvent(e, p);
            return answer(true, "Event updated");
        });
        s.on("getPTDeleteEventList", p -> {
            JsonObject e = event(s, p);
            if (e == null) return answer(false, "No such event");
            s.table("events").remove(e);
            return answer(true, "Event deleted");
        });

        // gallery: the images are kept with the server's files, served at files/<name>
        s.on("getPTGetGalleryList", p -> {
            JsonArray data = new JsonArray();
            for (JsonObject g : s.where("gallery", is("schoolId", p.get("schoolId")))) data.add(galleryItem(s, g));
            return data.size() == 0 ? answer(false, "No images in the gallery yet") : answer(data);
        });
        s.on("uploadImage", p -> {
            String id = nextId(s, "gallery", "id");
            String name = storeImage(s, "gallery-" + id + ".jpg", p.get("image"));
            if (name == null) return answer(false, "Please select an image");
            JsonObject g = new JsonObject();
            g.addProperty("id", id);
            g.addProperty("schoolId", p.get("schoolId"));
            g.addProperty("image", name);
            g.addProperty("imageTitle", p.get("title") == null ? "" : p.get("title").trim());
            s.table("gallery").add(g);
            JsonObject o = answer(true, "Image uploaded");
            JsonArray data = new JsonArray();
            data.add(galleryItem(s, g));
            o.add("data", data);
            return o;
        });
        s.on("deleteGalleyImage", p -> {
            JsonObject g = s.first("gallery", is("id", p.get("id")));
            if (g == null) return answer(false, "No such image");
            s.table("gallery").remove(g);
            s.files.remove(str(g, "image"));
            return answer(true, "Image deleted");
        });

        // the student's profile: from the user, with the email and photo from profiles
        s.on("getSTProfileDetail", p -> profile(s, p.get("userId"), "Success"));
        s.on("getSTUpdateProfile", p -> {
            JsonObject user = student(s, p.get("id"));
            if (user == null) return answer(false, "No such student");
            JsonObject row = profileRow(s, p.get("id"));
            String type = p.get("type"), value = p.get("description") == null ? "" : p.get("description").trim();
            if ("Email".equals(type)) {
                if (!value.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) return answer(false, "Please enter a valid email id");
                row.addProperty("email", value);
            } else if ("Contact".equals(type)) {
                if (!value.matches("\\d{10,12}")) return answer(false, "Please enter a valid mobile number");
                user.addProperty("mobile", value);
            } else if ("Image".equals(type)) {
                String name = storeImage(s, "profile-" + p.get("id") + "-" + System.currentTimeMillis() + ".jpg", value);
                if (name == null) return answer(false, "The photo could not be read");
                s.files.remove(str(row, "image"));
                row.addProperty("image", name);
                user.addProperty("image", s.url("files/" + name));
            } else {
                return answer(false, "Nothing to update");
            }
            return profile(s, p.get("id"), "Profile updated");
        });

        s.on("getSTPrayer", p -> {
            JsonArray data = new JsonArray();
            for (JsonObject r : s.where("prayers", is("schoolId", p.get("schoolId")))) {
                JsonObject o = new JsonObject();
                o.add("prayer", r.get("prayer"));
                data.add(o);
            }
            return data.size() == 0 ? answer(false, "No prayers yet") : answer(data);
        });
        s.on("getSchoolLocation", p -> {
            JsonArray data = new JsonArray();
            for (JsonObject r : s.where("places", r -> is("schoolId", p.get("schoolId")).test(r) && is("type", p.get("type")).test(r))) {
                JsonObject o = r.deepCopy();
                o.remove("schoolId");
                o.remove("type");
                data.add(o);
            }
            return data.size() == 0 ? answer(false, "No places to show") : answer(data);
        });

        // a class's subjects (the subject teachers' table) with their teachers, its periods and its syllabus
        s.on("getPTSubjectTeacher", p -> subjects(s, p, "subjectId", "subjectName", "teacherName"));
        s.on("getSTSubjectTeacher", p -> subjects(s, p, "subjectName", "teacherName"));
        s.on("getPTEditSubjectTeacher", p -> {
            JsonObject subject = s.first("subjectTeachers", is("subjectId", p.get("subjectId")));
            if (subject == null) return answer(false, "No such subject");
            String teacher = p.get("teacherName") == null ? "" : p.get("teacherName").trim();
            if (teacher.isEmpty()) return answer(false, "Please enter the teacher of " + str(subject, "subjectName"));
            subject.addProperty("teacherName", teacher);
            return answer(true, "Subject teachers saved");
        });
        s.on("getSTTimeTable", p -> timeTable(s, p, true));
        s.on("getPTTimeTable", p -> timeTable(s, p, false));
        s.on("getSTSyllabus", p -> {
            if (!classInSchool(s, p)) return answer(false, "No such class");
            JsonArray data = new JsonArray();
            for (JsonObject r : s.where("syllabus", is("classId", p.get("classId")))) {
                JsonObject o = new JsonObject();
                o.add("description", r.get("description"));
                data.add(o);
            }
            return data.size() == 0 ? answer(false, "No syllabus for this class yet") : answer(data);
        });
    }

    /**
     * The staff screen posts the Suvichar under its own name, the students' tile reads it as Knowledge:
     * both are the school's thoughts, the table the student's home shows its thought of the day from.
     */
    private static boolean thought(String title) {
        return "Suvichar".equalsIgnoreCase(title) || "Knowledge".equalsIgnoreCase(title);
    }

    private static JsonObject texts(SchoolServer s, String schoolId, String title, String classId) {
        List<JsonObject> rows = thought(title) ? s.where("thoughts", is("schoolId", schoolId))
                : s.where("basicTexts", r -> is("schoolId", schoolId).test(r) && is("title", title).test(r)
                && (classId == null ? !r.has("classId") : is("classId", classId).test(r)));
        Collections.reverse(rows); // newest first
        JsonObject o = answer(!rows.isEmpty(), rows.isEmpty() ? "Nothing has been posted yet" : "Success");
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) {
            JsonObject d = new JsonObject();
            d.add("date", r.get("date"));
            d.add("description", r.get(thought(title) ? "thought" : "description"));
            list.add(d);
        }
        o.add("descriptionList", list);
        return o;
    }

    /** Stores a staff post; with sendSms "Yes" an SMS goes to the parents of the school, or of the class. */
    private static JsonObject postText(SchoolServer s, Map<String, String> p, String classId) {
        String text = p.get("description") == null ? "" : p.get("description").replaceAll("<[^>]*>", "").trim();
        if (text.isEmpty()) return answer(false, "Please enter text");
        JsonObject r = new JsonObject();
        r.addProperty("schoolId", p.get("schoolId"));
        if (classId != null) r.addProperty("classId", classId);
        if (!thought(p.get("title"))) r.addProperty("title", p.get("title"));
        r.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        r.addProperty(thought(p.get("title")) ? "thought" : "description", p.get("description"));
        s.table(thought(p.get("title")) ? "thoughts" : "basicTexts").add(r);
        String message = "Posted successfully";
        if ("Yes".equals(p.get("sendSms"))) {
            Set<String> mobiles = new TreeSet<>();
            for (JsonObject u : s.where("users", u -> is("memberType", "3").test(u) && is("schoolId", p.get("schoolId")).test(u)
                    && (classId == null || is("classId", classId).test(u)) && u.has("mobile"))) {
                mobiles.add(str(u, "mobile"));
            }
            // No SMS is sent from here. Each distinct parent number only becomes a row in
            // smsOutbox, yet the reply below still counts those numbers as "sent".
            for (String mobile : mobiles) {
                JsonObject sms = new JsonObject();
                sms.addProperty("mobile", mobile);
                sms.addProperty("message", text);
                s.table("smsOutbox").add(sms);
            }
            message += ", SMS sent to " + mobiles.size() + " parents";
        }
        JsonObject o = texts(s, p.get("schoolId"), p.get("title"), classId);
        o.addProperty("message", message);
        return o;
    }

    private static Date day(String text) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
            f.setLenient(false);
            return f.parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    private static JsonObject events(SchoolServer s, Map<String, String> p, boolean withId) {
        Calendar start = Calendar.getInstance();
        start.clear();
        try {
            start.set(Integer.parseInt(p.get("year")), Integer.parseInt(p.get("month")) - 1, 1);
        } catch (NumberFormatException e) {
            return answer(false, "Please choose a month");
        }
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 1);
        String type = p.get("type");
        List<JsonObject> rows = s.where("events", e -> is("schoolId", p.get("schoolId")).test(e)
                && (type == null || type.equalsIgnoreCase("all") || type.equalsIgnoreCase(str(e, "type")))
                && day(str(e, "fromDate")).before(end.getTime()) && !day(str(e, "toDate")).before(start.getTime()));
        rows.sort(Comparator.comparing(e -> day(str(e, "fromDate"))));
        JsonArray list = new JsonArray();
        for (JsonObject e : rows) {
            JsonObject o = new JsonObject();
            if (withId) o.add("id", e.get("eventId"));
            for (String key : new String[]{"type", "fromDate", "toDate", "description"}) o.add(key, e.get(key));
            list.add(o);
        }
        JsonObject o = answer(!rows.isEmpty(), rows.isEmpty() ? "No holidays or events in this month" : "Success");
        o.add("itemList", list);
        return o;
    }

    private static String checkEvent(Map<String, String> p) {
        Date from = day(p.get("fromDate")), to = day(p.get("toDate"));
        if (from == null || to == null) return "Please choose the from and to dates";
        if (to.before(from)) return "The to date is before the from date";
        if (p.get("description") == null || p.get("description").trim().isEmpty()) return "Please enter a description";
        return null;
    }

    private static void setEvent(JsonObject e, Map<String, String> p) {
        e.addProperty("type", "holiday".equalsIgnoreCase(p.get("eventType")) ? "holiday" : "event");
        e.addProperty("fromDate", p.get("fromDate"));
        e.addProperty("toDate", p.get("toDate"));
        e.addProperty("description", p.get("description").trim());
    }

    private static JsonObject event(SchoolServer s, Map<String, String> p) {
        return s.first("events", e -> is("eventId", p.get("eventId")).test(e) && is("schoolId", p.get("schoolId")).test(e));
    }

    private static JsonObject galleryItem(SchoolServer s, JsonObject g) {
        JsonObject o = new JsonObject();
        o.add("id", g.get("id"));
        o.addProperty("image", s.url("files/" + str(g, "image")));
        o.add("imageTitle", g.get("imageTitle"));
        return o;
    }

    /** Keeps a Base64 image under the given name; null when it is empty or not Base64. */
    private static String storeImage(SchoolServer s, String name, String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) return null;
        s.files.put(name, bytes);
        return name;
    }

    private static String nextId(SchoolServer s, String table, String idField) {
        int max = 0;
        for (JsonElement e : s.table(table)) max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), idField)));
        return String.valueOf(max + 1);
    }

    private static JsonObject student(SchoolServer s, String userId) {
        return s.first("users", u -> is("userId", userId).test(u) && is("memberType", "3").test(u));
    }

    private static JsonObject profileRow(SchoolServer s, String userId) {
        JsonObject row = s.first("profiles", is("userId", userId));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("email", "");
            row.addProperty("image", "");
            s.table("profiles").add(row);
        }
        return row;
    }

    private static JsonObject profile(SchoolServer s, String userId, String message) {
        JsonObject user = student(s, userId);
        if (user == null) return answer(false, "No such student");
        JsonObject row = profileRow(s, userId);
        String image = str(row, "image").isEmpty() ? "" : s.url("files/" + str(row, "image"));
        JsonObject data = new JsonObject();
        data.addProperty("id", userId);
        data.add("name", user.get("studentName"));
        Date dob = null;
        try {
            dob = new SimpleDateFormat("yyyy-MM-dd").parse(str(user, "dob"));
        } catch (ParseException | NullPointerException e) {
            // shown empty
        }
        data.addProperty("dob", dob == null ? "" : new SimpleDateFormat("dd-MM-yyyy").format(dob));
        data.add("fatherName", user.get("fatherName"));
        data.add("email", row.get("email"));
        data.add("contact", user.get("mobile"));
        data.addProperty("profile", image);
        JsonObject o = answer(true, message);
        o.addProperty("imageUrl", image);
        o.add("data", data);
        return o;
    }

    private static boolean classInSchool(SchoolServer s, Map<String, String> p) {
        return s.first("classes", c -> is("classId", p.get("classId")).test(c) && is("schoolId", p.get("schoolId")).test(c)) != null;
    }

    private static JsonObject subjects(SchoolServer s, Map<String, String> p, String... fields) {
        if (!classInSchool(s, p)) return answer(false, "No such class");
        JsonArray data = new JsonArray();
        for (JsonObject r : s.where("subjectTeachers", is("classId", p.get("classId")))) {
            JsonObject o = new JsonObject();
            for (String f : fields) o.addProperty(f, f.equals("teacherName") ? teacherOf(s, str(r, "subjectId")) : str(r, f));
            data.add(o);
        }
        return data.size() == 0 ? answer(false, "No subjects for this class yet") : answer(data);
    }

    /** A subject's teacher, "" until one is set. */
    private static String teacherOf(SchoolServer s, String subjectId) {
        JsonObject row = s.first("subjectTeachers", is("subjectId", subjectId));
        return row == null ? "" : str(row, "teacherName");
    }

    /** The class's periods by time; the student's list names each subject's teacher and shows hh:mm. */
    private static JsonObject timeTable(SchoolServer s, Map<String, String> p, boolean student) {
        if (!classInSchool(s, p)) return answer(false, "No such class");
        List<JsonObject> periods = s.where("timeTable", is("classId", p.get("classId")));
        periods.sort(Comparator.comparing(r -> str(r, "fromTime")));
        JsonArray list = new JsonArray();
        for (JsonObject r : periods) {
            JsonObject o = new JsonObject();
            o.add("subjectName", s.first("subjectTeachers", is("subjectId", str(r, "subjectId"))).get("subjectName"));
            if (student) o.addProperty("teacherName", teacherOf(s, str(r, "subjectId")));
            o.addProperty("fromTime", student ? str(r, "fromTime").substring(0, 5) : str(r, "fromTime"));
            o.addProperty("toTime", student ? str(r, "toTime").substring(0, 5) : str(r, "toTime"));
            list.add(o);
        }
        JsonObject o = answer(!periods.isEmpty(), periods.isEmpty() ? "No time table for this class yet" : "Success");
        o.add("itemList", list);
        return o;
    }
}
