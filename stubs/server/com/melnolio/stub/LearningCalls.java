// Part of the school server stand-in: tests, surveys, downloads, live classes, fees and reminders.
package com.melnolio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.melnolio.stub.SchoolServer.answer;
import static com.melnolio.stub.SchoolServer.is;
import static com.melnolio.stub.SchoolServer.str;

class LearningCalls {

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(SchoolServer s) {
        // ---- tests and surveys: the questions carry their right answer ("answer": a choice id, or the text)
        s.on("getSurveyDetail", p -> {
            JsonArray list = new JsonArray();
            for (JsonObject survey : s.where("surveys", r -> is("schoolId", p.get("schoolId")).test(r) && is("classId", p.get("classId")).test(r))) {
                JsonObject d = new JsonObject();
                JsonObject head = survey.deepCopy();
                head.addProperty("is_active", open(survey) ? "Yes" : "No");
                head.addProperty("isfinish", !(responses(s, str(survey, "id"), p.get("userId")).size() == 0));
                d.add("survey", head);
                d.add("surveyQuestion", questions(s, str(survey, "id")));
                d.add("surveyResponse", responses(s, str(survey, "id"), p.get("userId")));
                list.add(d);
            }
            return answer(list);
        });
        s.on("getQuestion", p -> {
            JsonObject data = new JsonObject();
            data.add("surveyResponse", responses(s, p.get("id"), p.get("userId")));
            return answer(data);
        });
        s.on("getSaveSurveyResponce", p -> {
            JsonObject survey = s.first("surveys", is("id", p.get("surveyId")));
            JsonObject o = new JsonObject();
            o.addProperty("status", survey != null && open(survey));
            if (survey == null || !open(survey)) {
                o.addProperty("data", "This " + (survey == null ? "test" : str(survey, "type").toLowerCase()) + " is not open");
                return o;
            }
            JsonObject row = s.first("surveyResponses", r -> is("userId", p.get("userId")).test(r) && is("surveyQuestionId", p.get("questionId")).test(r));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("userId", p.get("userId"));
                row.addProperty("surveyId", p.get("surveyId"));
                row.addProperty("surveyQuestionId", p.get("questionId"));
                s.table("surveyResponses").add(row);
            }
            row.addProperty("response", p.get("response") == null ? "" : p.get("response"));
            o.addProperty("data", "Response saved");
            return o;
        });
        s.on("getResult", p -> {
            JsonObject survey = s.first("surveys", is("id", p.get("id")));
            if (survey == null) return answer(false, "No such test");
            boolean test = !"Survey".equals(str(survey, "type"));
            if (test && !new Date().after(time(str(survey, "end_time")))) return answer(false, "The result is shown after the test ends");
            JsonArray rows = new JsonArray();
            for (JsonElement e : questions(s, str(survey, "id"))) {
                JsonObject q = e.getAsJsonObject();
                JsonObject given = s.first("surveyResponses", r -> is("userId", p.get("userId")).test(r) && is("surveyQuestionId", str(q, "id")).test(r));
                String response = given == null ? "" : choice(q, str(given, "response"));
                String right = test ? choice(q, str(q, "answer")) : "";
                // a written answer counts when it matches the right one but for case and spaces
                if (!response.isEmpty() && response.trim().equalsIgnoreCase(right.trim())) right = response;
                JsonObject row = new JsonObject();
                row.add("title", q.get("title"));
                row.addProperty("response", response);
                row.addProperty("correctAnswer", right);
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("survey", survey);
            data.add("surveyQuestion", rows);
            return answer(data);
        });

        // ---- downloads of a class, and (type "3") live classes of a class or of a teacher
        s.on("getDownloadList", p -> {
            if ("3".equals(p.get("type"))) {
                boolean mine = p.get("teacherId") != null && !"0".equals(p.get("teacherId"));
                JsonArray list = new JsonArray();
                for (JsonObject c : s.where("liveClasses", r -> is("schoolId", p.get("schoolId")).test(r)
                        && (mine ? is("teacherId", p.get("teacherId")).test(r) : is("classId", p.get("classId")).test(r)))) {
                    list.add(c);
                }
                return answer(list);
            }
            List<JsonObject> rows = s.where("downloads", r -> is("schoolId", p.get("schoolId")).test(r) && is("classId", p.get("classId")).test(r));
            rows.sort(Comparator.comparing((JsonObject r) -> str(r, "date")).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject r : rows) {
                JsonObject d = r.deepCopy();
                d.addProperty("file", s.url("files/" + str(r, "file")));
                list.add(d);
            }
            return answer(list);
        });
        s.on("uploadDownloadFile", p -> {
            if (p.get("file") == null) return answer(false, "Please choose a file");
            if (!"1".equals(p.get("fileType")) && !"2".equals(p.get("fileType"))) return answer(false, "Unknown file type");
            if (s.first("classes", r -> is("classId", p.get("classId")).test(r) && is("schoolId", p.get("schoolId")).test(r)) == null) {
                return answer(false, "No such class");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", nextId(s, "downloads"));
            for (String key : new String[]{"schoolId", "classId", "userId", "subject", "title", "file"}) row.addProperty(key, p.get(key));
            row.addProperty("file_type", p.get("fileType"));
            row.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            s.table("downloads").add(row);
            return answer(true, "File uploaded");
        });
        s.on("addVideoUser", p -> {
            if (s.first("liveClasses", is("id", p.get("id"))) == null) return answer(false, "No such class");
            if (s.first("videoUsers", r -> is("id", p.get("id")).test(r) && is("userId", p.get("userId")).test(r)) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("schoolId", p.get("schoolId"));
                row.addProperty("id", p.get("id"));
                row.addProperty("userId", p.get("userId"));
                s.table("videoUsers").add(row);
            }
            return answer(true, "Joined");
        });
        s.on("getVideoUser", p -> {
            JsonArray list = new JsonArray();
            for (JsonObject u : s.where("users", r -> s.first("videoUsers", v -> is("id", p.get("id")).test(v) && is("userId", str(r, "userId")).test(v)) != null)) {
                JsonObject o = new JsonObject();
                o.add("rollno", u.get("rollNo"));
                o.add("firstName", u.get("studentName"));
                list.add(o);
            }
            return list.size() == 0 ? answer(false, "No student has joined this class yet") : answer(list);
        });

        // ---- fees: a fee type's total per student, the payments made against it
        s.on("getStudentFeesReport", p -> {
            JsonArray fees = new JsonArray();
            for (JsonObject fee : s.where("fees", r -> is("userId", p.get("userId")).test(r) && is("schoolId", p.get("schoolId")).test(r))) {
                JsonArray trans = new JsonArray();
                int deposit = 0;
                for (JsonObject t : s.where("feeTransactions", r -> is("userId", p.get("userId")).test(r) && is("feesType", str(fee, "feesType")).test(r))) {
                    JsonObject o = new JsonObject();
                    o.add("name", fee.get("feesType"));
                    o.add("fees", t.get("fees"));
                    o.add("date", t.get("date"));
                    trans.add(o);
                    deposit += Integer.parseInt(str(t, "fees"));
                }
                JsonObject o = new JsonObject();
                o.add("feesType", fee.get("feesType"));
                o.add("total", fee.get("total"));
                o.addProperty("deposit", deposit);
                o.addProperty("due", Integer.parseInt(str(fee, "total")) - deposit);
                o.add("trans", trans);
                fees.add(o);
            }
            if (fees.size() == 0) return answer(false, "No fees record found");
            JsonObject feeData = new JsonObject();
            feeData.add("fees", fees);
            JsonObject data = new JsonObject();
            data.add("feeData", feeData);
            JsonObject o = answer(data);
            JsonObject school = s.first("feePermits", is("schoolId", p.get("schoolId")));
            o.add("permit", school == null ? null : school.get("permit"));
            return o;
        });
        s.on("getFeesReport", p -> {
            if (p.get("date") == null && p.get("classId") == null) return answer(false, "Select a class or a date");
            JsonArray list = new JsonArray();
            for (JsonObject t : s.where("feeTransactions", r -> is("schoolId", p.get("schoolId")).test(r)
                    && (p.get("date") == null || is("date", p.get("date")).test(r)))) {
                JsonObject student = s.first("users", is("userId", str(t, "userId")));
                if (p.get("classId") != null && !is("classId", p.get("classId")).test(student)) continue;
                JsonObject cls = s.first("classes", is("classId", str(student, "classId")));
                JsonObject d = new JsonObject();
                d.add("user", one("first_name", student.get("studentName")));
                d.add("lecture", one("name", cls.get("className")));
                JsonObject fees = one("created", t.get("date"));
                fees.add("fees", t.get("fees"));
                d.add("studentFees", fees);
                list.add(d);
            }
            return list.size() == 0 ? answer(false, "No Record Found") : answer(list);
        });

        // ---- reminders: kept with the date they are due (MM/dd/yyyy), status "1" once completed
        s.on("SendStudentReminderById", p -> {
            JsonObject o = new JsonObject();
            String date = due(p.get("date"));
            if (p.get("reminder") == null || p.get("reminder").trim().isEmpty()) o.addProperty("message", "Please enter the reminder");
            else if (date == null) o.addProperty("message", "Please select a date");
            else if (s.first("users", r -> is("userId", p.get("userId")).test(r) && is("schoolId", p.get("schoolId")).test(r)) == null) o.addProperty("message", "No such student");
            else {
                JsonObject row = new JsonObject();
                row.addProperty("id", nextId(s, "reminders"));
                row.addProperty("schoolId", p.get("schoolId"));
                row.addProperty("userId", p.get("userId"));
                row.addProperty("detail", p.get("reminder"));
                row.addProperty("date", date);
                row.addProperty("status", "0");
                row.addProperty("sendSms", p.get("sendSms"));
                s.table("reminders").add(row);
                o.addProperty("message", "Yes".equals(p.get("sendSms")) ? "Reminder sent with SMS" : "Reminder sent");
            }
            return o;
        });
        s.on("getStudentReminderListById", p -> {
            JsonObject o = answer(true, "Success");
            o.add("responseData", reminders(s, r -> is("schoolId", p.get("schoolId")).test(r) && is("userId", p.get("userId")).test(r)));
            if (o.getAsJsonArray("responseData").size() == 0) return answer(false, "No reminder yet");
            return o;
        });
        s.on("StudentReminderListById", p -> {
            JsonObject o = new JsonObject();
            o.add("responseData", reminders(s, r -> is("schoolId", p.get("schoolId")).test(r) && is("date", p.get("date")).test(r) && is("status", "0").test(r)));
            return o;
        });
        s.on("updateReminder", p -> {
            JsonObject body = s.gson.fromJson(p.get("body"), JsonObject.class);
            JsonObject row = s.first("reminders", is("id", str(body, "reminder_id")));
            if (row == null) return answer(false, "No such reminder");
            row.addProperty("status", str(body, "status"));
            return answer(true, "Reminder completed");
        });
        s.on("rescheduleReminder", p -> {
            JsonObject body = s.gson.fromJson(p.get("body"), JsonObject.class);
            JsonObject row = s.first("reminders", is("id", str(body, "reminder_id")));
            String date = due(str(body, "date"));
            if (row == null) return answer(false, "No such reminder");
            if (date == null) return answer(false, "Please select a date");
            row.addProperty("date", date);
            if (str(body, "detail") != null && !str(body, "detail").trim().isEmpty()) row.addProperty("detail", str(body, "detail"));
            row.addProperty("status", "0");
            return answer(true, "Reminder rescheduled to " + str(body, "date"));
        });
        s.on("deleteReminder", p -> {
            JsonObject row = s.first("reminders", is("id", p.get("reminderId")));
            if (row == null) return answer(false, "No such reminder");
            s.table("reminders").remove(row);
            return answer(true, "Reminder deleted");
        });
        s.on("getStudentListByClassId", p -> {
            JsonArray list = new JsonArray();
            for (JsonObject u : AcademicCalls.studentsOf(s, p.get("classId"))) {
                if (!is("schoolId", p.get("schoolId")).test(u)) continue;
                JsonObject users = new JsonObject();
                users.add("id", u.get("userId"));
                users.add("firstName", u.get("studentName"));
                users.add("fatherName", u.get("fatherName"));
                list.add(one("users", users));
            }
            JsonObject o = answer(true, "Success");
            o.add("responseData", list);
            return o;
        });
    }

    static Date time(String text) {
        try {
            return new SimpleDateFormat(TIME).parse(text);
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }

    /** A test or survey takes answers between its start and its end time. */
    static boolean open(JsonObject survey) {
        Date now = new Date();
        return !now.before(time(str(survey, "start_time"))) && !now.after(time(str(survey, "end_time")));
    }

    static JsonArray questions(SchoolServer s, String surveyId) {
        JsonArray list = new JsonArray();
        for (JsonObject q : s.where("surveyQuestions", is("surveyId", surveyId))) {
            JsonObject o = q.deepCopy();
            JsonArray choices = new JsonArray();
            for (JsonObject c : s.where("surveyQuestionChoices", is("surveyQuestionId", str(q, "id")))) choices.add(c);
            o.add("surveyQuestionChoice", choices);
            list.add(o);
        }
        return list;
    }

    /** The choice's text for a choice question's answer (a choice id); a written answer as it is. */
    static String choice(JsonObject question, String value) {
        if (value == null) return "";
        for (JsonElement c : question.getAsJsonArray("surveyQuestionChoice")) {
            if (value.equals(str(c.getAsJsonObject(), "id"))) return str(c.getAsJsonObject(), "title");
        }
        return value;
    }

    static JsonArray responses(SchoolServer s, String surveyId, String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject r : s.where("surveyResponses", row -> is("surveyId", surveyId).test(row) && is("userId", userId).test(row))) {
            JsonObject o = new JsonObject();
            o.add("surveyQuestionId", r.get("surveyQuestionId"));
            o.add("response", r.get("response"));
            list.add(o);
        }
        return list;
    }

    static JsonArray reminders(SchoolServer s, java.util.function.Predicate<JsonObject> which) {
        JsonArray list = new JsonArray();
        List<JsonObject> rows = s.where("reminders", which);
        rows.sort(Comparator.comparing(r -> due(str(r, "date"), "MM/dd/yyyy", "yyyy-MM-dd")));
        for (JsonObject r : rows) {
            JsonObject student = s.first("users", is("userId", str(r, "userId")));
            JsonObject cls = s.first("classes", is("classId", str(student, "classId")));
            JsonObject o = new JsonObject();
            o.add("id", r.get("id"));
            o.add("school_id", r.get("schoolId"));
            o.add("student_id", r.get("userId"));
            o.add("student_name", student.get("studentName"));
            o.add("className", cls == null ? null : cls.get("className"));
            o.add("fatherName", student.get("fatherName"));
            o.add("reminder_detail", r.get("detail"));
            o.add("sent_date", r.get("date"));
            list.add(one("reminder", o));
        }
        return list;
    }

    /** A reminder date as sent (dd-MM-yyyy) in the stored form (MM/dd/yyyy); null when it is not a date. */
    static String due(String date) {
        return due(date, "dd-MM-yyyy", "MM/dd/yyyy");
    }

    static String due(String date, String from, String to) {
        try {
            SimpleDateFormat in = new SimpleDateFormat(from);
            in.setLenient(false);
            return new SimpleDateFormat(to).format(in.parse(date));
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    static String nextId(SchoolServer s, String table) {
        int max = 0;
        for (JsonElement e : s.table(table)) max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id")));
        return String.valueOf(max + 1);
    }

    static JsonObject one(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }
}
