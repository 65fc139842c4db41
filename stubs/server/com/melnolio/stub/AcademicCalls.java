// Part of the school server stand-in: classes, attendance, homework and exams.
package com.melnolio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import static com.melnolio.stub.SchoolServer.answer;
import static com.melnolio.stub.SchoolServer.is;
import static com.melnolio.stub.SchoolServer.str;

class AcademicCalls {

    /** The app's dates: dd-MM-yyyy (read leniently, stored zero-padded). */
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter DAY_IN = DateTimeFormatter.ofPattern("d-M-yyyy");

    static void register(SchoolServer s) {
        // the class pickers: a teacher sees the classes they teach, other staff every class of the school
        s.on("getPTClasses", p -> answer(classesOf(s, p.get("schoolId"), p.get("userId"))));
        s.on("getPTClassAttendance", p -> {
            // a tick on the classes whose attendance is taken today
            JsonArray classes = classesOf(s, p.get("schoolId"), p.get("userId"));
            String today = LocalDate.now().format(DAY);
            for (JsonElement c : classes) {
                JsonObject o = c.getAsJsonObject();
                o.addProperty("attendanceStatus", s.first("attendance", a -> is("classId", str(o, "classId")).test(a) && is("date", today).test(a)) != null ? 1 : 0);
            }
            return answer(classes);
        });
        s.on("getPTHomeWork", p -> answer(classesOf(s, p.get("schoolId"), p.get("userId"))));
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
            return answer(students);
        });
        registerAttendance(s);
        registerHomework(s);
        registerExams(s);
    }

    // ---- attendance: a row per student, date and session, "P" or "A" ----

    static void registerAttendance(SchoolServer s) {
        s.on("getStudentListAttendance", p -> {
            String date = day(p.get("date"));
            if (date == null) return answer(false, "Invalid date");
            JsonArray list = new JsonArray();
            for (JsonObject u : studentsOf(s, p.get("classId"))) {
                JsonObject mark = s.first("attendance", a -> is("userId", str(u, "userId")).test(a) && is("date", date).test(a) && is("session", p.get("session")).test(a));
                JsonObject o = new JsonObject();
                o.add("rollno", u.get("rollNo"));
                o.add("name", u.get("studentName"));
                o.add("phone", u.get("mobile"));
                o.addProperty("isAbsent", String.valueOf(mark != null && is("attendance", "A").test(mark)));
                list.add(o);
            }
            if (list.size() == 0) return answer(false, "No students in this class");
            return answer(list);
        });
        s.on("saveAttendance", p -> {
            String date = day(p.get("date")), session = p.get("session");
            if (date == null) return answer(false, "Invalid date");
            if (!"Morning".equals(session) && !"Evening".equals(session)) return answer(false, "Choose the session");
            JsonArray marks;
            try {
                marks = s.gson.fromJson(p.get("attendance"), JsonArray.class);
            } catch (RuntimeException e) {
                marks = null;
            }
            if (marks == null || marks.size() == 0) return answer(false, "No attendance to save");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : marks) {
                JsonObject m = e.getAsJsonObject();
                JsonObject u = s.first("users", x -> is("memberType", "3").test(x) && is("classId", p.get("classId")).test(x) && is("rollNo", str(m, "rollno")).test(x));
                String absent = str(m, "isAbsent");
                if (u == null) return answer(false, "No student with roll no. " + str(m, "rollno") + " in this class");
                if (!"true".equals(absent) && !"false".equals(absent)) return answer(false, "Mark roll no. " + str(m, "rollno") + " present or absent");
                JsonObject row = new JsonObject();
                row.addProperty("schoolId", p.get("schoolId"));
                row.addProperty("classId", p.get("classId"));
                row.add("userId", u.get("userId"));
                row.addProperty("date", date);
                row.addProperty("session", session);
                row.addProperty("attendance", "true".equals(absent) ? "A" : "P");
                row.addProperty("takenBy", p.get("userId"));
                rows.add(row);
            }
            for (JsonObject row : rows) {
                remove(s, "attendance", a -> is("userId", str(row, "userId")).test(a) && is("date", date).test(a) && is("session", session).test(a));
                s.table("attendance").add(row);
            }
            return answer(true, "Attendance saved");
        });
        s.on("getSTAttendance", p -> {
            YearMonth month = month(p.get("month"), p.get("year"));
            if (month == null) return answer(false, "Invalid month");
            JsonArray data = new JsonArray();
            for (JsonObject a : s.where("attendance", a -> is("userId", p.get("userId")).test(a) && is("session", p.get("type")).test(a))) {
                if (YearMonth.from(LocalDate.parse(str(a, "date"), DAY)).equals(month)) data.add(day(str(a, "date"), str(a, "attendance")));
            }
            JsonArray events = new JsonArray();
            for (JsonObject e : eventsOf(s, p.get("schoolId"), month)) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"type", "fromDate", "toDate", "description"}) o.add(k, e.get(k));
                events.add(o);
                // a school holiday marks its days on the calendar, unless the day has attendance
                if (holiday(e)) {
                    for (LocalDate d = date(str(e, "fromDate")); !d.isAfter(date(str(e, "toDate"))); d = d.plusDays(1)) {
                        String shown = d.format(DAY);
                        boolean taken = false;
                        for (JsonElement x : data) taken |= shown.equals(str(x.getAsJsonObject(), "date"));
                        if (YearMonth.from(d).equals(month) && !taken) data.add(day(shown, "H"));
                    }
                }
            }
            JsonObject o = answer(data);
            o.add("event", events);
            return o;
        });
        s.on("getAbsentStudentList", p -> {
            String date = day(p.get("date"));
            if (date == null) return answer(false, "Invalid date");
            JsonArray list = new JsonArray();
            for (JsonElement c : classesOf(s, p.get("schoolId"), p.get("userId"))) {
                JsonArray absent = new JsonArray();
                for (JsonObject u : studentsOf(s, str(c.getAsJsonObject(), "classId"))) {
                    if (s.first("attendance", a -> is("userId", str(u, "userId")).test(a) && is("date", date).test(a) && is("attendance", "A").test(a)) == null) continue;
                    JsonObject o = new JsonObject();
                    o.add("rollno", u.get("rollNo"));
                    o.add("name", u.get("studentName"));
                    o.add("fatherName", u.get("fatherName"));
                    o.add("contact", u.get("mobile"));
                    absent.add(o);
                }
                if (absent.size() == 0) continue;
                JsonObject o = new JsonObject();
                o.add("className", c.getAsJsonObject().get("className"));
                o.add("classDataList", absent);
                list.add(o);
            }
            if (list.size() == 0) return answer(false, "No student is absent on " + date);
            return answer(list);
        });
        s.on("getPTAttendanceReport", p -> {
            YearMonth month = month(p.get("month"), p.get("year"));
            if (month == null) return answer(false, "Invalid month");
            List<JsonObject> events = eventsOf(s, p.get("schoolId"), month);
            JsonArray rows = new JsonArray();
            for (JsonObject u : studentsOf(s, p.get("classId"))) {
                TreeMap<LocalDate, String> days = daysOf(s, str(u, "userId"));
                JsonArray codes = new JsonArray();
                for (int d = 1; d <= month.lengthOfMonth(); d++) {
                    LocalDate date = month.atDay(d);
                    String code = days.getOrDefault(date, "");
                    for (JsonObject e : events) {
                        if (code.isEmpty() && !date.isBefore(date(str(e, "fromDate"))) && !date.isAfter(date(str(e, "toDate")))) code = holiday(e) ? "H" : "E";
                    }
                    if (code.isEmpty() && date.getDayOfWeek() == DayOfWeek.SUNDAY) code = "S";
                    JsonObject o = new JsonObject();
                    o.addProperty("attendance", code);
                    codes.add(o);
                }
                JsonObject student = new JsonObject();
                student.add("rollNo", u.get("rollNo"));
                student.add("name", u.get("studentName"));
                JsonObject row = new JsonObject();
                row.add("studentDetails", student);
                row.add("attendanceDetail", codes);
                rows.add(row);
            }
            if (rows.size() == 0) return answer(false, "No students in this class");
            JsonObject o = answer(true, "Success");
            o.addProperty("totalDays", String.valueOf(month.lengthOfMonth()));
            o.add("calenderDetail", rows);
            return o;
        });
        s.on("getStudentAttendanceReport", p -> {
            if (s.first("users", is("userId", p.get("userId"))) == null) return answer(false, "No such student");
            // a month per row: the days attendance was taken, those present and those absent
            TreeMap<YearMonth, int[]> months = new TreeMap<>();
            daysOf(s, p.get("userId")).forEach((d, code) -> {
                int[] m = months.computeIfAbsent(YearMonth.from(d), k -> new int[3]);
                m[0]++;
                m["P".equals(code) ? 1 : 2]++;
            });
            JsonArray list = new JsonArray();
            months.forEach((m, n) -> {
                JsonObject o = new JsonObject();
                o.addProperty("month", m.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + m.getYear());
                o.addProperty("total", n[0]);
                o.addProperty("obtained", n[1]);
                o.addProperty("absent", n[2]);
                list.add(o);
            });
            JsonObject attendancedata = new JsonObject();
            attendancedata.add("attendance", list);
            JsonObject data = new JsonObject();
            data.add("attendancedata", attendancedata);
            return answer(data);
        });
    }

    /** A student's day codes: absent in any session of a day makes the day "A", else "P". */
    static TreeMap<LocalDate, String> daysOf(SchoolServer s, String userId) {
        TreeMap<LocalDate, String> days = new TreeMap<>();
        for (JsonObject a : s.where("attendance", is("userId", userId))) {
            days.merge(LocalDate.parse(str(a, "date"), DAY), str(a, "attendance"), (x, y) -> "A".equals(x) || "A".equals(y) ? "A" : "P");
        }
        return days;
    }

    /** The school's events and holidays (the events calendar's table) that touch the month. */
    static List<JsonObject> eventsOf(SchoolServer s, String schoolId, YearMonth month) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject e : s.where("events", is("schoolId", schoolId))) {
            LocalDate from = date(str(e, "fromDate")), to = date(str(e, "toDate"));
            if (from != null && to != null && !from.isAfter(month.atEndOfMonth()) && !to.isBefore(month.atDay(1))) events.add(e);
        }
        return events;
    }

    static boolean holiday(JsonObject event) {
        return str(event, "type") != null && str(event, "type").toLowerCase(Locale.ROOT).contains("holiday");
    }

    static JsonObject day(String date, String code) {
        JsonObject o = new JsonObject();
        o.addProperty("date", date);
        o.addProperty("attendance", code);
        return o;
    }

    // ---- homework: a row per class, date and subject; an image per class and date ----

    static void registerHomework(SchoolServer s) {
        s.on("getPTAssignment", p -> {
            String date = day(p.get("date"));
            if (date == null) return answer(false, "Invalid date");
            JsonArray list = new JsonArray();
            for (JsonObject sub : subjectsOf(s, p.get("classId"))) {
                JsonObject hw = homework(s, p.get("classId"), date, str(sub, "subjectId"));
                JsonObject o = new JsonObject();
                o.add("subjectName", sub.get("subjectName"));
                o.addProperty("subjectDescription", hw == null ? "" : str(hw, "subjectDescription"));
                o.addProperty("lastRow", false);
                list.add(o);
            }
            if (list.size() == 0) return answer(false, "No subjects for this class");
            JsonObject o = answer(list);
            o.addProperty("permit", 1); // past days' homework is locked; today's stays open
            return o;
        });
        s.on("addPTAssignment", p -> {
            String date = day(p.get("date")), classId = p.get("classId");
            if (date == null) return answer(false, "Invalid date");
            JsonArray items;
            try {
                items = s.gson.fromJson(p.get("assignment"), JsonArray.class);
            } catch (RuntimeException e) {
                items = null;
            }
            if (items == null || items.size() == 0) return answer(false, "No homework to save");
            byte[] image = null;
            if (p.get("image") != null && !p.get("image").trim().isEmpty()) {
                try {
                    image = Base64.getMimeDecoder().decode(p.get("image"));
                } catch (IllegalArgumentException e) {
                    return answer(false, "The image could not be read");
                }
            }
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                JsonObject sub = s.first("subjectTeachers", x -> is("classId", classId).test(x) && is("subjectName", str(item, "subjectName")).test(x));
                if (sub == null) return answer(false, "No subject " + str(item, "subjectName") + " in this class");
                String text = str(item, "subjectDescription") == null ? "" : str(item, "subjectDescription").trim();
                JsonObject hw = homework(s, classId, date, str(sub, "subjectId"));
                if (text.isEmpty()) {
                    if (hw != null) s.table("homework").remove(hw);
                    continue;
                }
                if (hw == null) {
                    hw = new JsonObject();
                    hw.addProperty("schoolId", p.get("schoolId"));
                    hw.addProperty("classId", classId);
                    hw.addProperty("date", date);
                    hw.add("subjectId", sub.get("subjectId"));
                    s.table("homework").add(hw);
                }
                hw.addProperty("subjectDescription", text);
                hw.addProperty("userId", p.get("userId"));
            }
            if (image != null) {
                String name = "homework-" + classId + "-" + date + "-" + (s.files.size() + 1) + ".jpg";
                s.files.put(name, image);
                remove(s, "homeworkImages", x -> is("classId", classId).test(x) && is("date", date).test(x));
                JsonObject row = new JsonObject();
                row.addProperty("classId", classId);
                row.addProperty("date", date);
                row.addProperty("image", name);
                s.table("homeworkImages").add(row);
            }
            return answer(true, "Homework saved");
        });
        s.on("getSTAssignment", p -> {
            String date = day(p.get("date"));
            if (date == null) return answer(false, "Invalid date");
            JsonArray list = new JsonArray();
            for (JsonObject sub : subjectsOf(s, p.get("classId"))) {
                JsonObject hw = homework(s, p.get("classId"), date, str(sub, "subjectId"));
                if (hw == null) continue;
                JsonObject o = new JsonObject();
                o.add("subjectName", sub.get("subjectName"));
                o.add("subjectDescription", hw.get("subjectDescription"));
                list.add(o);
            }
            if (list.size() == 0) return answer(false, "No homework for " + date);
            return answer(list);
        });
        s.on("getHomeWorkImageByClassId", p -> {
            String date = day(p.get("date"));
            JsonObject row = s.first("homeworkImages", x -> is("classId", p.get("classId")).test(x) && is("date", date).test(x));
            JsonObject o = answer(true, row == null ? "No image" : "Success");
            o.addProperty("data", row == null ? null : s.url("files/" + str(row, "image")));
            return o;
        });
    }

    static JsonObject homework(SchoolServer s, String classId, String date, String subjectId) {
        return s.first("homework", h -> is("classId", classId).test(h) && is("date", date).test(h) && is("subjectId", subjectId).test(h));
    }

    // ---- exams: an exam per class and name, its schedule a row per subject, marks a row per student and subject ----

    static void registerExams(SchoolServer s) {
        s.on("getExamByClass", p -> {
            JsonArray list = new JsonArray();
            for (JsonObject e : s.where("exams", x -> is("classId", p.get("classId")).test(x) && is("schoolId", p.get("schoolId")).test(x))) {
                JsonObject o = new JsonObject();
                o.addProperty("examId", Integer.parseInt(str(e, "examId")));
                o.add("examName", e.get("examName"));
                list.add(o);
            }
            JsonObject o = answer(list);
            // with a staff member given: 1 keeps a teacher from changing the schedules of a class not theirs
            JsonObject user = s.first("users", is("userId", p.get("userId")));
            boolean teacher = user != null && "2".equals(str(user, "memberType"));
            o.addProperty("permit", teacher && s.first("staffClasses", r -> is("userId", p.get("userId")).test(r) && is("classId", p.get("classId")).test(r)) == null ? 1 : 0);
            return o;
        });
        s.on("getSubjectByExam", p -> {
            JsonArray list = new JsonArray();
            for (JsonObject sub : subjectsOf(s, p.get("classId"))) {
                if (schedule(s, p.get("examId"), str(sub, "subjectId")) == null) continue;
                JsonObject o = new JsonObject();
                o.add("subjectId", sub.get("subjectId"));
                o.add("subjectName", sub.get("subjectName"));
                list.add(o);
            }
            if (list.size() == 0) return answer(false, "No subject is scheduled for this exam");
            return answer(list);
        });
        s.on("getExamDetailsByExamId", p -> {
            // the app sends the exam's name, found within the class
            JsonObject exam = s.first("exams", x -> is("classId", p.get("classId")).test(x) && is("examName", p.get("examName")).test(x));
            JsonObject row = exam == null ? null : schedule(s, str(exam, "examId"), p.get("subjectId"));
            if (row == null) return answer(false, "This subject is not scheduled for the exam");
            JsonObject data = new JsonObject();
            data.addProperty("maxMarks", str(row, "maxMarks"));
            return answer(data);
        });
        s.on("getStudentByClass", p -> {
            JsonArray list = new JsonArray();
            for (JsonObject u : studentsOf(s, p.get("classId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Integer.parseInt(str(u, "userId")));
                o.add("name", u.get("studentName"));
                o.add("examRollNo", u.get("rollNo"));
                o.addProperty("markObtain", 0);
                list.add(o);
            }
            if (list.size() == 0) return answer(false, "No students in this class");
            return answer(list);
        });
        s.on("addExamMarks", p -> {
            JsonArray marks;
            try {
                marks = s.gson.fromJson(p.get("body"), JsonArray.class);
            } catch (RuntimeException e) {
                marks = null;
            }
            if (marks == null || marks.size() == 0) return answer(false, "No marks to save");
            for (JsonElement e : marks) {
                JsonObject m = e.getAsJsonObject();
                JsonObject row = schedule(s, str(m, "examId"), str(m, "subjectId"));
                if (row == null) return answer(false, "This subject is not scheduled for the exam");
                int max = Integer.parseInt(str(row, "maxMarks")), got = m.get("marksObtain").getAsInt();
                if (got < 0 || got > max) return answer(false, "Marks must be between 0 and " + max);
            }
            for (JsonElement e : marks) {
                JsonObject m = e.getAsJsonObject();
                remove(s, "examMarks", x -> is("examId", str(m, "examId")).test(x) && is("subjectId", str(m, "subjectId")).test(x) && is("studentId", str(m, "studentId")).test(x));
                JsonObject row = new JsonObject();
                for (String k : new String[]{"examId", "subjectId", "studentId", "marksObtain"}) row.addProperty(k, str(m, k));
                s.table("examMarks").add(row);
            }
            return answer(true, "Marks saved");
        });
        s.on("getSTExamResult", p -> {
            JsonObject user = s.first("users", is("userId", p.get("userId")));
            if (user == null) return answer(false, "No such student");
            // the exams of the student's class that have marks for them
            JsonArray exams = new JsonArray();
            for (JsonObject e : s.where("exams", is("classId", str(user, "classId")))) {
                if (s.first("examMarks", m -> is("examId", str(e, "examId")).test(m) && is("studentId", p.get("userId")).test(m)) == null) continue;
                JsonObject o = new JsonObject();
                o.add("examId", e.get("examId"));
                o.add("examName", e.get("examName"));
                exams.add(o);
            }
            JsonArray data = new JsonArray();
            int totalMax = 0, totalGot = 0;
            for (JsonObject sub : subjectsOf(s, str(user, "classId"))) {
                JsonObject m = s.first("examMarks", x -> is("examId", p.get("examId")).test(x) && is("subjectId", str(sub, "subjectId")).test(x) && is("studentId", p.get("userId")).test(x));
                if (m == null) continue;
                int max = Integer.parseInt(str(schedule(s, p.get("examId"), str(sub, "subjectId")), "maxMarks")), got = Integer.parseInt(str(m, "marksObtain"));
                JsonObject o = new JsonObject();
                o.add("subjectName", sub.get("subjectName"));
                o.addProperty("maxMarks", max);
                o.addProperty("obtainMarks", got);
                o.addProperty("percentage", got * 100.0 / max);
                data.add(o);
                totalMax += max;
                totalGot += got;
            }
            JsonObject o = data.size() == 0 ? answer(false, p.get("examId") == null || p.get("examId").isEmpty() ? "Please select an exam" : "No result for this exam") : answer(data);
            o.add("examListDetails", exams);
            if (data.size() > 0) {
                o.addProperty("totalMaxMarks", totalMax);
                o.addProperty("totalObtainMarks", totalGot);
                o.addProperty("totalPercentage", totalGot * 100.0 / totalMax);
            }
            return o;
        });
        s.on("getSTExamSchedule", p -> {
            // the class's latest exam that has a schedule
            JsonObject exam = null;
            for (JsonObject e : s.where("exams", x -> is("classId", p.get("classId")).test(x) && is("schoolId", p.get("schoolId")).test(x))) {
                if (s.first("examSchedule", is("examId", str(e, "examId"))) != null
                        && (exam == null || Integer.parseInt(str(e, "examId")) > Integer.parseInt(str(exam, "examId")))) exam = e;
            }
            if (exam == null) return answer(false, "No exam is scheduled");
            return scheduleOf(s, exam);
        });
        s.on("getPTGetExamScheduleDeatils", p -> {
            JsonObject exam = s.first("exams", x -> is("classId", p.get("classId")).test(x) && is("examName", p.get("examName")).test(x));
            if (exam == null) return answer(false, "No such exam");
            return scheduleOf(s, exam);
        });
        s.on("updateExamSchedule", p -> {
            JsonObject body;
            try {
                body = s.gson.fromJson(p.get("body"), JsonObject.class);
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null || str(body, "name") == null || str(body, "name").trim().isEmpty()) return answer(false, "Please enter exam name");
            String classId = str(body, "classId"), schoolId = str(body, "schoolId"), name = str(body, "name").trim();
            if (s.first("classes", c -> is("classId", classId).test(c) && is("schoolId", schoolId).test(c)) == null) return answer(false, "Please select class");
            JsonArray subjects = body.has("subjects") ? body.getAsJsonArray("subjects") : new JsonArray();
            // an edited schedule keeps its exam (renamed if the name changed); else the class's exam of that name, or a new one
            JsonObject exam = null;
            for (JsonElement e : subjects) {
                JsonObject row = s.first("examSchedule", is("id", str(e.getAsJsonObject(), "id")));
                if (row != null) exam = s.first("exams", is("examId", str(row, "examId")));
            }
            if (exam == null) exam = s.first("exams", x -> is("classId", classId).test(x) && is("examName", name).test(x));
            boolean created = exam == null;
            if (created) {
                exam = new JsonObject();
                exam.addProperty("examId", String.valueOf(nextId(s, "exams", "examId")));
                exam.addProperty("schoolId", schoolId);
                exam.addProperty("classId", classId);
                s.table("exams").add(exam);
            }
            exam.addProperty("examName", name);
            String examId = str(exam, "examId");
            for (JsonElement e : subjects) {
                JsonObject sub = e.getAsJsonObject();
                String subjectId = str(sub, "subjectId"), date = day(str(sub, "date"));
                JsonObject row = schedule(s, examId, subjectId);
                if (date == null) {
                    // a subject left without a date is not in this exam
                    if (row != null) s.table("examSchedule").remove(row);
                    continue;
                }
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("id", String.valueOf(nextId(s, "examSchedule", "id")));
                    row.addProperty("examId", examId);
                    row.addProperty("subjectId", subjectId);
                    s.table("examSchedule").add(row);
                }
                row.addProperty("date", date);
                for (String k : new String[]{"fromTime", "toTime", "maxMarks"}) row.addProperty(k, str(sub, k));
            }
            return answer(true, created ? "Exam schedule saved" : "Exam schedule updated");
        });
    }

    static JsonObject schedule(SchoolServer s, String examId, String subjectId) {
        return s.first("examSchedule", x -> is("examId", examId).test(x) && is("subjectId", subjectId).test(x));
    }

    /** An exam's schedule: every subject of its class, with the date, times and max marks where scheduled. */
    static JsonObject scheduleOf(SchoolServer s, JsonObject exam) {
        JsonArray list = new JsonArray();
        List<JsonObject> subjects = subjectsOf(s, str(exam, "classId"));
        for (JsonObject sub : subjects) {
            JsonObject row = schedule(s, str(exam, "examId"), str(sub, "subjectId"));
            JsonObject o = new JsonObject();
            o.addProperty("id", row == null ? null : Integer.valueOf(str(row, "id")));
            o.add("subjectId", sub.get("subjectId"));
            o.add("subjectName", sub.get("subjectName"));
            if (row != null) {
                o.add("date", row.get("date"));
                o.add("fromTime", row.get("fromTime"));
                o.add("toTime", row.get("toTime"));
                o.addProperty("maxMarks", Integer.valueOf(str(row, "maxMarks")));
            }
            o.addProperty("titleRow", false);
            list.add(o);
        }
        // the scheduled subjects in date order, then the rest
        List<JsonElement> sorted = new ArrayList<>();
        list.forEach(sorted::add);
        sorted.sort(Comparator.comparing(e -> str(e.getAsJsonObject(), "date") == null ? LocalDate.MAX : LocalDate.parse(str(e.getAsJsonObject(), "date"), DAY)));
        JsonArray data = new JsonArray();
        sorted.forEach(data::add);
        JsonObject o = answer(data);
        o.add("examName", exam.get("examName"));
        return o;
    }

    // ---- shared ----

    /** The students of a class, by roll number. */
    static List<JsonObject> studentsOf(SchoolServer s, String classId) {
        List<JsonObject> students = s.where("users", u -> is("memberType", "3").test(u) && is("classId", classId).test(u));
        students.sort(Comparator.comparingInt(u -> Integer.parseInt(str(u, "rollNo"))));
        return students;
    }

    /** The subjects taught in a class, by id (the subject teachers' table). */
    static List<JsonObject> subjectsOf(SchoolServer s, String classId) {
        List<JsonObject> subjects = s.where("subjectTeachers", is("classId", classId));
        subjects.sort(Comparator.comparingInt(x -> Integer.parseInt(str(x, "subjectId"))));
        return subjects;
    }

    static JsonArray classesOf(SchoolServer s, String schoolId, String userId) {
        JsonObject user = s.first("users", is("userId", userId));
        boolean teacher = user != null && "2".equals(str(user, "memberType"));
        JsonArray classes = new JsonArray();
        for (JsonObject c : s.where("classes", is("schoolId", schoolId))) {
            if (!teacher || s.first("staffClasses", r -> is("userId", userId).test(r) && is("classId", str(c, "classId")).test(r)) != null) {
                classes.add(c.deepCopy());
            }
        }
        return classes;
    }

    static void remove(SchoolServer s, String table, java.util.function.Predicate<JsonObject> test) {
        for (JsonObject row : s.where(table, test)) s.table(table).remove(row);
    }

    static int nextId(SchoolServer s, String table, String field) {
        int max = 0;
        for (JsonElement e : s.table(table)) max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), field)));
        return max + 1;
    }

    /** A date as the app sends it (d-M-yyyy), stored as dd-MM-yyyy; null when it is not one. */
    static String day(String text) {
        LocalDate d = date(text);
        return d == null ? null : d.format(DAY);
    }

    static LocalDate date(String text) {
        try {
            return text == null ? null : LocalDate.parse(text.trim(), DAY_IN);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static YearMonth month(String month, String year) {
        try {
            return YearMonth.of(Integer.parseInt(year), Integer.parseInt(month));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
