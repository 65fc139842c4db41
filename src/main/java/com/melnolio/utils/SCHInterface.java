/*
 * Each method becomes a Retrofit Call whose relative path resolves against the base URL. Form
 * methods send their @Field values as URL-encoded pairs, @Body methods send one object serialized
 * by Gson, and multipart methods send named text parts plus one file part. Answers are parsed into
 * the declared type, so model field names must match the server's JSON keys. Nothing is sent until
 * the caller executes or enqueues the returned Call.
 */
package com.melnolio.utils;

import com.melnolio.model.AdminPageContent;
import com.melnolio.model.BannerModel;
import com.melnolio.model.DeleteImage;
import com.melnolio.model.DriverRoutesResponse;
import com.melnolio.model.ExamMarksModel;
import com.melnolio.model.FeesReportResponse;
import com.melnolio.model.GeneralResponse;
import com.melnolio.model.GetExamDetail;
import com.melnolio.model.GetHomeWorkImageByClassIdModel;
import com.melnolio.model.LiveClass;
import com.melnolio.model.LoginPagePermission;
import com.melnolio.model.Notification;
import com.melnolio.model.PTAddEvent;
import com.melnolio.model.PTClass;
import com.melnolio.model.PTClassAttendance;
import com.melnolio.model.PTDashboardMenu;
import com.melnolio.model.PTExamSchedule;
import com.melnolio.model.PTGalleryList;
import com.melnolio.model.PTHomeWork;
import com.melnolio.model.PTLogin;
import com.melnolio.model.PTReminder;
import com.melnolio.model.PTSubjectTeacher;
import com.melnolio.model.STAdministrator;
import com.melnolio.model.STAttendanceList;
import com.melnolio.model.STChangeUserList;
import com.melnolio.model.STEventCalendar;
import com.melnolio.model.STExamResult;
import com.melnolio.model.STProfileDetail;
import com.melnolio.model.STSyllabus;
import com.melnolio.model.STTExamSchedule;
import com.melnolio.model.STTHomeworkAssignment;
import com.melnolio.model.SendNotification;
import com.melnolio.model.SendReminderModel;
import com.melnolio.model.StudentFeesReport;
import com.melnolio.model.StudentListAttendance;
import com.melnolio.model.StudentListModel;
import com.melnolio.model.StudentNameResponse;
import com.melnolio.model.StudentPermission;
import com.melnolio.model.StudentReminder;
import com.melnolio.model.StudentReportList;
import com.melnolio.model.SubjectNameModel;
import com.melnolio.model.UpdateExamSchedule;
import com.melnolio.model.UpdateReminder;
import com.melnolio.model.VideoInfo;
import com.melnolio.model.AbsentStudentList;
import com.melnolio.model.PTAssignment;
import com.melnolio.model.PTStudentReport;
import com.melnolio.model.PTTimeTableDetailsList;
import com.melnolio.model.STPrayer;
import com.melnolio.model.STSubjectTeacher;
import com.melnolio.model.STTimeTable;
import com.melnolio.model.SchoolLocation;
import com.melnolio.model.bus.BusData;
import com.melnolio.model.bus.BusMessageData;
import com.melnolio.model.bus.BusStudentData;
import com.melnolio.model.bus.STBusMessage;
import com.melnolio.model.download.DownloadResponse;
import com.melnolio.model.f.Question;
import com.melnolio.model.search.StudentAttendanceReport;
import com.melnolio.model.search.StudentDetail;
import com.melnolio.model.sendOTPResponse;
import com.melnolio.model.survey.Survey;
import com.melnolio.model.surveyResponce.SurveyResponce;
import com.melnolio.model.surveyresult.PTStudentListByClassIdModel;
import com.melnolio.model.surveyresult.SuveyResults;
import com.melnolio.model.ShowVideoUser;
import com.melnolio.model.remark.QueryFileResponse;
import com.melnolio.model.remark.QueryStaffResponse;
import com.melnolio.model.remark.RemarkResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;
import retrofit2.http.Multipart;
import retrofit2.http.Part;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** The school server's API. Form posts to a path named after the method; model objects go as a JSON body. */
public interface SCHInterface {

    // Login, accounts and session

    @GET("getWebsiteUrl")
    Call<LoginPagePermission> getWebsiteUrl();

    /**
     * Plain GET with no parameters, sharing its LoginPagePermission answer type with
     * getWebsiteUrl.
     */
    @GET("loginPagePermission")
    Call<LoginPagePermission> loginPagePermission();

    @FormUrlEncoded
    @POST("getPTLogin")
    Call<PTLogin> getPTLogin(@Field("deviceId") String deviceId, @Field("token") String token,
                             @Field("fcmToken") String fcmToken, @Field("password") String password);

    /**
     * Login that sends an id in place of a password and is answered with the same PTLogin type as
     * getPTLogin.
     */
    @FormUrlEncoded
    @POST("loginUsingQrcode")
    Call<PTLogin> loginUsingQrcode(@Field("deviceId") String deviceId, @Field("id") String id,
                                   @Field("token") String token, @Field("fcmToken") String fcmToken);

    /**
     * Takes the getPTLogin fields plus mainUserId, but puts password before fcmToken. All five
     * parameters are strings, so the compiler cannot catch arguments copied in getPTLogin's order.
     */
    @FormUrlEncoded
    @POST("getSTAddUser")
    Call<PTLogin> getSTAddUser(@Field("deviceId") String deviceId, @Field("token") String token,
                               @Field("password") String password, @Field("fcmToken") String fcmToken,
                               @Field("mainUserId") String mainUserId);

    /**
     * Sends only userId, yet the answer is parsed as a full PTLogin.
     */
    @FormUrlEncoded
    @POST("getSTAgreement")
    Call<PTLogin> getSTAgreement(@Field("userId") String userId);

    /**
     * Sends only the token and reuses the PTLogin answer type.
     */
    @FormUrlEncoded
    @POST("getPTLoginCheck")
    Call<PTLogin> getPTLoginCheck(@Field("token") String token);

    /**
     * The page value is passed through unchanged as the only field.
     */
    @FormUrlEncoded
    @POST("getAdminPageContent")
    Call<AdminPageContent> getAdminPageContent(@Field("page") String page);

    /**
     * Sends schoolId, userId and mainUserId together; mixing up the last two is not caught, since
     * all three are strings.
     */
    @FormUrlEncoded
    @POST("getSTChangeUserList")
    Call<STChangeUserList> getSTChangeUserList(@Field("schoolId") String schoolId, @Field("userId") String userId,
                                               @Field("mainUserId") String mainUserId);

    /**
     * Sends the same userId and mainUserId pair as getSTChangeUserList, plus fcmToken.
     */
    @FormUrlEncoded
    @POST("removeUserFromChangeUser")
    Call<GeneralResponse> removeUserFromChangeUser(@Field("userId") String userId, @Field("mainUserId") String mainUserId,
                                                   @Field("fcmToken") String fcmToken);

    /**
     * Sends only mainUserId and fcmToken, and the answer is the generic GeneralResponse.
     */
    @FormUrlEncoded
    @POST("logout")
    Call<GeneralResponse> logout(@Field("mainUserId") String mainUserId, @Field("fcmToken") String fcmToken);

    /**
     * In the answer, the permits string is reached at data, then school, then permits.
     */
    @FormUrlEncoded
    @POST("getSTPermission")
    Call<StudentPermission> getSTPermission(@Field("schoolId") String schoolId);

    /**
     * Keyed by schoolId alone.
     */
    @FormUrlEncoded
    @POST("getBannerImages")
    Call<BannerModel> getBannerImages(@Field("schoolId") String schoolId);

    /**
     * The answer holds PTDashboardMenu roles, the type that ListValueShort orders by key.
     */
    @FormUrlEncoded
    @POST("getPTDashboardMenu")
    Call<PTDashboardMenu> getPTDashboardMenu(@Field("userId") String userId);

    /**
     * Shares its STProfileDetail answer type with getSTUpdateProfile, so a read and an update are
     * parsed alike.
     */
    @FormUrlEncoded
    @POST("getSTProfileDetail")
    Call<STProfileDetail> getSTProfileDetail(@Field("userId") String userId);

    /**
     * Sends one change as a type and description pair for the given id.
     */
    @FormUrlEncoded
    @POST("getSTUpdateProfile")
    Call<STProfileDetail> getSTUpdateProfile(@Field("id") String id, @Field("type") String type,
                                             @Field("description") String description);

    // Admission enquiry (not logged in)

    @FormUrlEncoded
    @POST("sendOTP")
    Call<sendOTPResponse> sendOTP(@Field("schoolId") int schoolId, @Field("contact") String contact);

    /**
     * schoolId is an int here, as in sendOTP, and Retrofit sends its decimal text; the other seven
     * fields go as given.
     */
    @FormUrlEncoded
    @POST("AddStudent")
    Call<GeneralResponse> AddStudent(@Field("schoolId") int schoolId, @Field("name") String name,
                                     @Field("dob") String dob, @Field("fatherName") String fatherName,
                                     @Field("contact") String contact, @Field("school") String school,
                                     @Field("city") String city, @Field("className") String className);

    // Notices, circulars, notifications

    @FormUrlEncoded
    @POST("getPTBasicTextInfo")
    Call<PTBasicTextInfo> getPTBasicTextInfo(@Field("schoolId") String schoolId, @Field("title") String title,
                                             @Field("userId") String userId);

    /**
     * Same as getPTBasicTextInfo but narrowed by classId instead of userId; both are answered with
     * PTBasicTextInfo.
     */
    @FormUrlEncoded
    @POST("getPTBasicTextInfoByClass")
    Call<PTBasicTextInfo> getPTBasicTextInfoByClass(@Field("schoolId") String schoolId, @Field("title") String title,
                                                    @Field("classId") String classId);

    /**
     * Posts a description under the given title, with sendSms sent as text, and parses the answer
     * as PTBasicTextInfo.
     */
    @FormUrlEncoded
    @POST("getUpdatePTBasicTextInfo")
    Call<PTBasicTextInfo> getUpdatePTBasicTextInfo(@Field("schoolId") String schoolId, @Field("title") String title,
                                                   @Field("description") String description, @Field("sendSms") String sendSms);

    /**
     * The class-scoped form of getUpdatePTBasicTextInfo, adding classId before sendSms in the
     * parameter list.
     */
    @FormUrlEncoded
    @POST("getUpdatePTBasicTextInfoByClassId")
    Call<PTBasicTextInfo> getUpdatePTBasicTextInfoByClassId(@Field("schoolId") String schoolId, @Field("title") String title,
                                                            @Field("description") String description, @Field("classId") String classId,
                                                            @Field("sendSms") String sendSms);

    /**
     * Sends schoolId, userId and classId together, and the answer is parsed as Notification.
     */
    @FormUrlEncoded
    @POST("getNotificationList")
    Call<Notification> getNotificationList(@Field("schoolId") String schoolId, @Field("userId") String userId,
                                           @Field("classId") String classId);

    @POST("sendNotification")
    Call<GeneralResponse> sendNotification(@Body SendNotification body);

    // Classes, homework, attendance

    @FormUrlEncoded
    @POST("getPTClasses")
    Call<PTClass> getPTClasses(@Field("schoolId") String schoolId, @Field("userId") String userId,
                               @Field("action") String action);

    /**
     * Takes the same three fields as getPTHomeWork and the getPTClasses call above, differing only
     * in path and answer type.
     */
    @FormUrlEncoded
    @POST("getPTClassAttendance")
    Call<PTClassAttendance> getPTClassAttendance(@Field("schoolId") String schoolId, @Field("userId") String userId,
                                                 @Field("action") String action);

    /**
     * Takes schoolId, userId and action, just like getPTClasses.
     */
    @FormUrlEncoded
    @POST("getPTHomeWork")
    Call<PTHomeWork> getPTHomeWork(@Field("schoolId") String schoolId, @Field("userId") String userId,
                                   @Field("action") String action);

    /**
     * Scoped by class and date; the date is sent as whatever text the caller builds.
     */
    @FormUrlEncoded
    @POST("getSTAssignment")
    Call<STTHomeworkAssignment> getSTAssignment(@Field("schoolId") String schoolId, @Field("classId") String classId,
                                                @Field("date") String date);

    /**
     * Takes classId and date but, unlike getSTAssignment, no schoolId.
     */
    @FormUrlEncoded
    @POST("getHomeWorkImageByClassId")
    Call<GetHomeWorkImageByClassIdModel> getHomeWorkImageByClassId(@Field("classId") String classId, @Field("date") String date);

    /**
     * Takes six string fields. Month, type and year go as text, so any number must be formatted by
     * the caller.
     */
    @FormUrlEncoded
    @POST("getSTAttendance")
    Call<STAttendanceList> getSTAttendance(@Field("schoolId") String schoolId, @Field("classId") String classId,
                                           @Field("userId") String userId, @Field("month") String month,
                                           @Field("type") String type, @Field("year") String year);

    /**
     * Scoped by school and class.
     */
    @FormUrlEncoded
    @POST("getSTSyllabus")
    Call<STSyllabus> getSTSyllabus(@Field("schoolId") String schoolId, @Field("classId") String classId);

    /**
     * Needs only schoolId.
     */
    @FormUrlEncoded
    @POST("getSTAdministrator")
    Call<STAdministrator> getSTAdministrator(@Field("schoolId") String schoolId);

    /**
     * Shares its PTSubjectTeacher answer type with getPTEditSubjectTeacher.
     */
    @FormUrlEncoded
    @POST("getPTSubjectTeacher")
    Call<PTSubjectTeacher> getPTSubjectTeacher(@Field("schoolId") String schoolId, @Field("classId") String classId);

    /**
     * Sends only subjectId and teacherName, with no school or class, and is answered as
     * PTSubjectTeacher.
     */
    @FormUrlEncoded
    @POST("getPTEditSubjectTeacher")
    Call<PTSubjectTeacher> getPTEditSubjectTeacher(@Field("subjectId") String subjectId, @Field("teacherName") String teacherName);

    // Events and holidays

    @FormUrlEncoded
    @POST("getSTEventList")
    Call<STEventCalendar> getSTEventList(@Field("schoolId") String schoolId, @Field("month") String month,
                                         @Field("year") String year, @Field("type") String type);

    /**
     * Takes the same school, month and year as the getSTEventList call above but no type, and its
     * answer is parsed as PTAddEvent rather than STEventCalendar.
     */
    @FormUrlEncoded
    @POST("getPTEventList")
    Call<PTAddEvent> getPTEventList(@Field("schoolId") String schoolId, @Field("month") String month,
                                    @Field("year") String year);

    /**
     * Sends eventType, a fromDate to toDate range and a description, and is answered with the same
     * type as getPTEventList.
     */
    @FormUrlEncoded
    @POST("getPTAddEvent")
    Call<PTAddEvent> getPTAddEvent(@Field("schoolId") String schoolId, @Field("eventType") String eventType,
                                   @Field("fromDate") String fromDate, @Field("toDate") String toDate,
                                   @Field("description") String description);

    /**
     * Sends the getPTAddEvent fields plus the eventId to edit, but its answer is parsed as
     * STEventCalendar.
     */
    @FormUrlEncoded
    @POST("getSTEditEventList")
    Call<STEventCalendar> getSTEditEventList(@Field("schoolId") String schoolId, @Field("eventId") String eventId,
                                             @Field("eventType") String eventType, @Field("fromDate") String fromDate,
                                             @Field("toDate") String toDate, @Field("description") String description);

    /**
     * Needs only schoolId and eventId, and is answered as PTAddEvent.
     */
    @FormUrlEncoded
    @POST("getPTDeleteEventList")
    Call<PTAddEvent> getPTDeleteEventList(@Field("schoolId") String schoolId, @Field("eventId") String eventId);

    // Exams, marks, results

    @FormUrlEncoded
    @POST("getSTExamSchedule")
    Call<STTExamSchedule> getSTExamSchedule(@Field("schoolId") String schoolId, @Field("classId") String classId);

    /**
     * Picks one exam's schedule by examName within a class; the path string must match the server
     * route exactly.
     */
    @FormUrlEncoded
    @POST("getPTGetExamScheduleDeatils")
    Call<PTExamSchedule> getPTGetExamScheduleDeatils(@Field("schoolId") String schoolId, @Field("classId") String classId,
                                                     @Field("examName") String examName);

    /**
     * Sends an UpdateExamSchedule as a JSON body, with its subjects as a nested array.
     */
    @POST("updateExamSchedule")
    Call<GeneralResponse> updateExamSchedule(@Body UpdateExamSchedule body);

    /**
     * Both overloads post to the same getExamByClass path, and this one sends no userId field at
     * all.
     */
    @FormUrlEncoded
    @POST("getExamByClass")
    Call<ExamMarksModel> getExamByClass(@Field("classId") String classId, @Field("schoolId") String schoolId);

    /**
     * Adds userId to the same request. Java picks the overload by argument count, and both parse
     * the answer as ExamMarksModel.
     */
    @FormUrlEncoded
    @POST("getExamByClass")
    Call<ExamMarksModel> getExamByClass(@Field("classId") String classId, @Field("schoolId") String schoolId,
                                        @Field("userId") String userId);

    /**
     * The exam is chosen by examName plus subjectId within a class and school, not by an exam id
     * field.
     */
    @FormUrlEncoded
    @POST("getExamDetailsByExamId")
    Call<GetExamDetail> getExamDetailsByExamId(@Field("classId") String classId, @Field("schoolId") String schoolId,
                                               @Field("examName") String examName, @Field("subjectId") String subjectId);

    /**
     * Answered with a StudentListModel, whose markObtain can be set per student after loading.
     */
    @FormUrlEncoded
    @POST("getStudentByClass")
    Call<StudentListModel> getStudentByClass(@Field("classId") String classId, @Field("schoolId") String schoolId);

    /**
     * Subject ids come back as strings in SubjectNameModel, but StudentNameResponse takes an int
     * subjectId, so they must be parsed before marks go to addExamMarks.
     */
    @FormUrlEncoded
    @POST("getSubjectByExam")
    Call<SubjectNameModel> getSubjectByExam(@Field("classId") String classId, @Field("schoolId") String schoolId,
                                            @Field("examId") String examId);

    /**
     * Sends the whole list as one JSON array in a single request, and parses the answer as
     * StudentListAttendance rather than GeneralResponse.
     */
    @POST("addExamMarks")
    Call<StudentListAttendance> addExamMarks(@Body List<StudentNameResponse> body);

    /**
     * Returns one exam's result for one user, keyed by userId and examId.
     */
    @FormUrlEncoded
    @POST("getSTExamResult")
    Call<STExamResult> getSTExamResult(@Field("userId") String userId, @Field("examId") String examId);

    /**
     * Each student of the class comes back as a StudentReportList entry.
     */
    @FormUrlEncoded
    @POST("getPTStudentDetails")
    Call<StudentReportList> getPTStudentDetails(@Field("schoolId") String schoolId, @Field("classId") String classId);

    // Gallery

    @FormUrlEncoded
    @POST("getPTGetGalleryList")
    Call<PTGalleryList> getPTGetGalleryList(@Field("schoolId") String schoolId);

    /**
     * The image goes as a plain form string, not a multipart file, so the caller must already hold
     * it as text.
     */
    @FormUrlEncoded
    @POST("uploadImage")
    Call<PTGalleryList> uploadImage(@Field("schoolId") String schoolId, @Field("image") String image,
                                    @Field("title") String title);

    /**
     * Deletes by id alone; the path string must stay exactly as the server route.
     */
    @FormUrlEncoded
    @POST("deleteGalleyImage")
    Call<DeleteImage> deleteGalleyImage(@Field("id") String id);

    // Buses

    @FormUrlEncoded
    @POST("getBuses")
    Call<ArrayList<BusData>> getBuses(@Field("schoolId") String schoolId);

    /**
     * Returns the messages for one bus as BusMessageData, which also carries a permit value.
     */
    @FormUrlEncoded
    @POST("getBusMessage")
    Call<BusMessageData> getBusMessage(@Field("schoolId") String schoolId, @Field("busId") String busId,
                                       @Field("userId") String userId);

    /**
     * busIds is a single string, so several buses must be joined by the caller into one value.
     */
    @FormUrlEncoded
    @POST("addBusMessage")
    Call<GeneralResponse> addBusMessage(@Field("schoolId") String schoolId, @Field("busIds") String busIds,
                                        @Field("message") String message, @Field("sendSms") String sendSms);

    /**
     * Expects a top-level JSON array, as getBuses does, with each item parsed as BusStudentData.
     */
    @FormUrlEncoded
    @POST("getBusStudent")
    Call<ArrayList<BusStudentData>> getBusStudent(@Field("schoolId") String schoolId, @Field("busId") String busId);

    /**
     * Keyed by date and busReference, with no schoolId.
     */
    @FormUrlEncoded
    @POST("getVehiclePath")
    Call<DriverRoutesResponse> getVehiclePath(@Field("date") String date, @Field("busReference") String busReference);

    // Reminders

    @FormUrlEncoded
    @POST("getStudentReminderListById")
    Call<PTReminder> getStudentReminderListById(@Field("schoolId") String schoolId, @Field("userId") String userId);

    /**
     * Sends a reminder text for one user on a date, with sendSms as text.
     */
    @FormUrlEncoded
    @POST("SendStudentReminderById")
    Call<SendReminderModel> SendStudentReminderById(@Field("schoolId") String schoolId, @Field("userId") String userId,
                                                    @Field("reminder") String reminder, @Field("date") String date,
                                                    @Field("sendSms") String sendSms);

    /**
     * Sends only schoolId and a date, and the entries come back in StudentReminder's responseData.
     */
    @FormUrlEncoded
    @POST("StudentReminderListById")
    Call<StudentReminder> StudentReminderListById(@Field("schoolId") String schoolId, @Field("date") String date);

    /**
     * Gson writes the UpdateReminder's public fields as the JSON keys reminder_id, status, date
     * and detail.
     */
    @POST("rescheduleReminder")
    Call<GeneralResponse> rescheduleReminder(@Body UpdateReminder body);

    /**
     * Sends the same UpdateReminder body as rescheduleReminder, but to a different path.
     */
    @POST("updateReminder")
    Call<GeneralResponse> updateReminder(@Body UpdateReminder body);

    /**
     * reminderId is an int, which Retrofit sends as its decimal text, unlike the string ids
     * elsewhere.
     */
    @FormUrlEncoded
    @POST("deleteReminder")
    Call<GeneralResponse> deleteReminder(@Field("reminderId") int reminderId);

    /**
     * The answer's entries are ResponseDatum objects inside PTStudentListByClassIdModel.
     */
    @FormUrlEncoded
    @POST("getStudentListByClassId")
    Call<PTStudentListByClassIdModel> getStudentListByClassId(@Field("schoolId") String schoolId, @Field("classId") String classId);

    // Student search and reports

    @FormUrlEncoded
    @POST("searchStudent")
    Call<ArrayList<StudentDetail>> searchStudent(@Field("schoolId") String schoolId, @Field("studentId") String studentId,
                                                 @Field("classId") String classId, @Field("studentName") String studentName,
                                                 @Field("rollNo") String rollNo, @Field("parentName") String parentName,
                                                 @Field("mobile") String mobile, @Field("type") String type);

    /**
     * Returns one StudentDetail object, the type that the eight-filter searchStudent call above
     * returns in an array; any of searchStudent's filters passed as null are left out of its form.
     */
    @FormUrlEncoded
    @POST("getStudentDetail")
    Call<StudentDetail> getStudentDetail(@Field("userId") String userId, @Field("schoolId") String schoolId);

    /**
     * In the answer, the monthly rows sit three levels deep inside StudentAttendanceReport.
     */
    @FormUrlEncoded
    @POST("getStudentAttendanceReport")
    Call<StudentAttendanceReport> getStudentAttendanceReport(@Field("schoolId") String schoolId, @Field("userId") String userId);

    /**
     * Parses the model package's StudentFeesReport, not the search package's class of the same
     * name.
     */
    @FormUrlEncoded
    @POST("getStudentFeesReport")
    Call<StudentFeesReport> getStudentFeesReport(@Field("schoolId") String schoolId, @Field("userId") String userId);

    /**
     * Sends schoolId, date and classId, and the answer is parsed as FeesReportResponse.
     */
    @FormUrlEncoded
    @POST("getFeesReport")
    Call<FeesReportResponse> getFeesReport(@Field("schoolId") String schoolId, @Field("date") String date,
                                           @Field("classId") String classId);

    // Tests and surveys

    @FormUrlEncoded
    @POST("getSurveyDetail")
    Call<Survey> getSurveyDetail(@Field("schoolId") String schoolId, @Field("classId") String classId,
                                 @Field("userId") String userId);

    /**
     * Sends an id with userId, and the answer's question and response pairs come back inside
     * Question.
     */
    @FormUrlEncoded
    @POST("getQuestion")
    Call<Question> getQuestion(@Field("id") String id, @Field("userId") String userId);

    /**
     * Carries a single questionId and response, so saving the answers to a whole test takes one
     * call per question.
     */
    @FormUrlEncoded
    @POST("getSaveSurveyResponce")
    Call<SurveyResponce> getSaveSurveyResponce(@Field("userId") String userId, @Field("surveyId") String surveyId,
                                               @Field("questionId") String questionId, @Field("response") String response);

    /**
     * Needs the id, userId, schoolId and classId, and returns the test with its per-question rows
     * in SuveyResults.
     */
    @FormUrlEncoded
    @POST("getResult")
    Call<SuveyResults> getResult(@Field("id") String id, @Field("userId") String userId,
                                 @Field("schoolId") String schoolId, @Field("classId") String classId);

    // Downloads and live classes

    @FormUrlEncoded
    @POST("getDownloadList")
    Call<DownloadResponse> getDownloadList(@Field("schoolId") String schoolId, @Field("classId") String classId);

    /**
     * A second overload on the getDownloadList path adds type and teacherId and parses the answer
     * as LiveClass, so the arguments chosen decide both the form sent and the type parsed.
     */
    @FormUrlEncoded
    @POST("getDownloadList")
    Call<LiveClass> getDownloadList(@Field("schoolId") String schoolId, @Field("type") String type,
                                    @Field("teacherId") String teacherId, @Field("classId") String classId);

    @GET
    Call<VideoInfo> getVideoInfo(@Url String url);

    // Remarks, queries and live class viewers

    @FormUrlEncoded
    @POST("getStudentRemark")
    Call<RemarkResponse> getStudentRemark(@Field("schoolId") String schoolId, @Field("userId") String userId);

    /**
     * Sends six string fields as given; senderType is the same kind of value that Remark carries
     * back.
     */
    @FormUrlEncoded
    @POST("addStudentRemark")
    Call<GeneralResponse> addStudentRemark(@Field("schoolId") String schoolId, @Field("classId") String classId,
                                           @Field("userId") String userId, @Field("senderId") String senderId,
                                           @Field("senderType") String senderType, @Field("description") String description);

    /**
     * The staff come back as id and name pairs.
     */
    @FormUrlEncoded
    @POST("getQueryStaff")
    Call<QueryStaffResponse> getQueryStaff(@Field("schoolId") String schoolId);

    @Multipart
    @POST("uploadQueryFile")
    Call<QueryFileResponse> uploadQueryFile(@Part("schoolId") RequestBody schoolId, @Part MultipartBody.Part file);

    /**
     * Sends schoolId, id and userId, and getVideoUser reads back by the same schoolId and id.
     */
    @FormUrlEncoded
    @POST("addVideoUser")
    Call<GeneralResponse> addVideoUser(@Field("schoolId") String schoolId, @Field("id") String id,
                                       @Field("userId") String userId);

    /**
     * The answer is parsed as ShowVideoUser.
     */
    @FormUrlEncoded
    @POST("getVideoUser")
    Call<ShowVideoUser> getVideoUser(@Field("schoolId") String schoolId, @Field("id") String id);

    /**
     * Returns a single BusData object, whereas getBuses returns an array of them.
     */
    @FormUrlEncoded
    @POST("getSTBus")
    Call<BusData> getSTBus(@Field("schoolId") String schoolId, @Field("userId") String userId);

    /**
     * Parses the answer as STBusMessage, not the BusMessageData that getBusMessage uses.
     */
    @FormUrlEncoded
    @POST("getSTBusMessage")
    Call<STBusMessage> getSTBusMessage(@Field("schoolId") String schoolId, @Field("userId") String userId);

    // Timetables, subject teachers, prayer, school map

    @FormUrlEncoded
    @POST("getSTSubjectTeacher")
    Call<STSubjectTeacher> getSTSubjectTeacher(@Field("schoolId") String schoolId, @Field("classId") String classId);

    /**
     * Takes the same school and class fields as getPTTimeTable, but with a different answer type.
     */
    @FormUrlEncoded
    @POST("getSTTimeTable")
    Call<STTimeTable> getSTTimeTable(@Field("schoolId") String schoolId, @Field("classId") String classId);

    /**
     * Takes the same fields as getSTTimeTable, but parses the answer as PTTimeTableDetailsList.
     */
    @FormUrlEncoded
    @POST("getPTTimeTable")
    Call<PTTimeTableDetailsList> getPTTimeTable(@Field("schoolId") String schoolId, @Field("classId") String classId);

    /**
     * Needs only schoolId.
     */
    @FormUrlEncoded
    @POST("getSTPrayer")
    Call<STPrayer> getSTPrayer(@Field("schoolId") String schoolId);

    /**
     * type is passed through as text alongside schoolId.
     */
    @FormUrlEncoded
    @POST("getSchoolLocation")
    Call<SchoolLocation> getSchoolLocation(@Field("schoolId") String schoolId, @Field("type") String type);

    // Staff attendance, absent list, attendance report, homework entry, download upload

    @FormUrlEncoded
    @POST("getStudentListAttendance")
    Call<StudentListAttendance> getStudentListAttendance(@Field("schoolId") String schoolId, @Field("classId") String classId,
                                                         @Field("date") String date, @Field("session") String session);

    /**
     * attendance is one string field, so the whole class's marks must be packed into text, sent
     * for the same date and session used by getStudentListAttendance above.
     */
    @FormUrlEncoded
    @POST("saveAttendance")
    Call<GeneralResponse> saveAttendance(@Field("schoolId") String schoolId, @Field("classId") String classId,
                                         @Field("userId") String userId, @Field("date") String date,
                                         @Field("session") String session, @Field("attendance") String attendance);

    /**
     * Keyed by school, user and date.
     */
    @FormUrlEncoded
    @POST("getAbsentStudentList")
    Call<AbsentStudentList> getAbsentStudentList(@Field("schoolId") String schoolId, @Field("userId") String userId,
                                                 @Field("date") String date);

    /**
     * Month and year go as strings, so the caller formats them.
     */
    @FormUrlEncoded
    @POST("getPTAttendanceReport")
    Call<PTStudentReport> getPTAttendanceReport(@Field("schoolId") String schoolId, @Field("classId") String classId,
                                                @Field("month") String month, @Field("year") String year);

    /**
     * Reads a class's assignment for a date, the same class and date pair that addPTAssignment
     * writes.
     */
    @FormUrlEncoded
    @POST("getPTAssignment")
    Call<PTAssignment> getPTAssignment(@Field("schoolId") String schoolId, @Field("classId") String classId,
                                       @Field("date") String date);

    /**
     * image is a plain string field, as in uploadImage, not a file part.
     */
    @FormUrlEncoded
    @POST("addPTAssignment")
    Call<GeneralResponse> addPTAssignment(@Field("schoolId") String schoolId, @Field("classId") String classId,
                                          @Field("userId") String userId, @Field("date") String date,
                                          @Field("assignment") String assignment, @Field("image") String image);

    /**
     * All six text values are RequestBody parts that the caller must wrap, and the file is the one
     * unnamed MultipartBody.Part.
     */
    @Multipart
    @POST("uploadDownloadFile")
    Call<GeneralResponse> uploadDownloadFile(@Part("schoolId") RequestBody schoolId, @Part("userId") RequestBody userId,
                                             @Part("classId") RequestBody classId, @Part("subject") RequestBody subject,
                                             @Part("title") RequestBody title, @Part("fileType") RequestBody fileType,
                                             @Part MultipartBody.Part file);
}
