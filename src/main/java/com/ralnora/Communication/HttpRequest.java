/*
 * A blocking client for one web service: each endpoint method appends an endpoint name to Baseurl,
 * sends one POST and hands back the reply body as a String. Most endpoints post a caller-built
 * JSON string through makeConnection, which turns any failure into null. Sign-up and sign-in send
 * email and password as a form body instead, and the social sign-in sends its values as request
 * headers. The upload methods send one file as a multipart part and return an empty string on
 * failure; for images, compressImage first writes the bitmap as a JPEG to a path, which
 * getFilename can supply. Each call overwrites the serviceUrl and json fields, so they always hold
 * the latest request's address and reply.
 */
package com.ralnora.Communication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Every network method blocks until the reply has been read, so callers run them off the Android
 * main thread; there the client throws NetworkOnMainThreadException, which the catch blocks turn
 * into null or an empty string like any other failure.
 */
public class HttpRequest {

    /**
     * Set by each endpoint method before it posts and never read back, so it only reflects the
     * most recent call; concurrent calls on one instance share this field.
     */
    String serviceUrl = "";
    /**
     * Root that every endpoint name is appended to directly, e.g. Baseurl + "blockUser", so it
     * must end with a slash; a JVM system property named ralnora.baseurl replaces the built-in
     * default, and since the field is public a caller can also reassign it before any request.
     */
    public String Baseurl = System.getProperty("ralnora.baseurl", "http://203.0.113.10:3000/services/");
    Context mContext;
    /**
     * Reply of the latest JSON or form call, shared across calls and returned by them; it is null
     * before the first call and after any failed one, because makeConnection returns null and the
     * form methods reset it.
     */
    private String json = null;

    public HttpRequest(Context context) {
        this.mContext = context;
    }


    /**
     * Posts jsonString as a UTF-8 JSON body to url and returns the whole body decoded as UTF-8,
     * whatever the HTTP status, so an error page comes back like a normal reply; every failure is
     * printed and becomes null, so callers only need to test for null.
     */
    public String makeConnection(String url, String jsonString) {
        try {
            HttpPost httpPost = new HttpPost(url);
            StringEntity se = new StringEntity(jsonString, HTTP.UTF_8);
            httpPost.setEntity(se);
            httpPost.setHeader("Content-Type", "application/json");
            HttpParams httpParameters = new BasicHttpParams();
            // Five seconds to set up the connection; the form methods allow 15 seconds, and the
            // upload methods keep the client defaults.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
            // A fresh client per call, so no connections or cookies carry over from one request to
            // the next.
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpResponse httpResponse = client.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            // If the response carries no entity, EntityUtils throws IllegalArgumentException and
            // the final catch returns null.
            return EntityUtils.toString(httpEntity, HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Posts the caller's JSON to signup.php through makeConnection; when the request fails,
     * makeConnection returns null, so json and the result are null.
     */
    public String CustomerLogin(String jsonString) {
        try {
            serviceUrl = Baseurl + "signup.php";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String SignUpRequest(String email, String password) {
        try {
            serviceUrl = Baseurl + "signup.php";
            HttpPost httppost = new HttpPost(serviceUrl);
            // The credentials go in the form body, not in the address that logs and proxies keep.
            httppost.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("email", String.valueOf(email)),
                    new BasicNameValuePair("password", String.valueOf(password))), HTTP.UTF_8));
            httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpResponse response = client.execute(httppost);
            HttpEntity entity = response.getEntity();
            // Read as UTF-8 whatever the status code, so the caller must inspect the body to tell
            // success from an error.
            json = EntityUtils.toString(entity, HTTP.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed request returns null, not an earlier call's reply.
            json = null;
        }
        return json;
    }

    /**
     * Sends no body: the five values travel only as request headers to signin_sm.php, with a
     * 15-second connect timeout, and the reply is stored in json like the other form calls.
     */
    public String SignInSM(String email, String oauth_provider, String oauth_uid, String full_name, String picture) {
        try {
            serviceUrl = Baseurl + "signin_sm.php";
            HttpPost httppost = new HttpPost(serviceUrl);
            httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
            HttpClient client = new DefaultHttpClient(httpParameters);
            httppost.addHeader("email", email);
            httppost.addHeader("oauth_provider", oauth_provider);
            httppost.addHeader("oauth_uid", oauth_uid);
            httppost.addHeader("full_name", full_name);
            httppost.addHeader("picture", picture);
            HttpResponse response = client.execute(httppost);
            HttpEntity entity = response.getEntity();
            json = EntityUtils.toString(entity, HTTP.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed request returns null, not an earlier call's reply.
            json = null;
        }
        return json;
    }

    /**
     * Builds the same form body as SignUpRequest, but posts it to signin.php.
     */
    public String SignInRequest(String email, String password) {
        try {
            serviceUrl = Baseurl + "signin.php";
            HttpPost httppost = new HttpPost(serviceUrl);
            // The credentials go in the form body, not in the address that logs and proxies keep.
            httppost.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("email", String.valueOf(email)),
                    new BasicNameValuePair("password", String.valueOf(password))), HTTP.UTF_8));
            httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpResponse response = client.execute(httppost);
            HttpEntity entity = response.getEntity();
            json = EntityUtils.toString(entity, HTTP.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed request returns null, not an earlier call's reply.
            json = null;
        }
        return json;
    }

    /**
     * Follows the pattern of every JSON wrapper below: set serviceUrl, post jsonString through
     * makeConnection, and store and return the reply or null. The endpoint name need not match the
     * method name, e.g. getLickedUser posts to getLikedUserList and Sendmessage to
     * insertChatContent.
     */
    public String getUserDetails(String jsonString) {
        try {
            serviceUrl = Baseurl + "getUserDetailByID";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getFeaturedAroundMeUsers(String jsonString) {
        try {
            serviceUrl = Baseurl + "getFeaturedAroundMeUsers";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String userLogin(String jsonString) {
        try {
            serviceUrl = Baseurl + "userLogin";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String forgotUserPassword(String jsonString) {
        try {
            serviceUrl = Baseurl + "forgotUserPassword";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String EmailResend(String jsonString) {
        try {
            serviceUrl = Baseurl + "resendConfirmationEmail";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String addUserInFavourite(String jsonString) {
        try {
            serviceUrl = Baseurl + "addUserInFavourite";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String removeUserInFavourite(String jsonString) {
        try {
            serviceUrl = Baseurl + "removeUserInFavourite";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String blockUser(String jsonString) {
        try {
            serviceUrl = Baseurl + "blockUser";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String UnblockUser(String jsonString) {
        try {
            serviceUrl = Baseurl + "unBlockUser";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String Lick_user(String jsonString) {
        try {
            serviceUrl = Baseurl + "lickSubmit";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String Status_updat(String jsonString) {
        try {
            serviceUrl = Baseurl + "updateUserStatus";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String Report_user(String jsonString) {
        try {
            serviceUrl = Baseurl + "reportUser";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String removeProfilePic(String jsonString) {
        try {
            serviceUrl = Baseurl + "removeProfilePic";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String SwapMainPic(String jsonString) {
        try {
            serviceUrl = Baseurl + "updatePicUrl";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String removeChatById(String jsonString) {
        try {
            serviceUrl = Baseurl + "removeChatById";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String insertDeviceToken(String jsonString) {
        try {
            serviceUrl = Baseurl + "insertDeviceToken";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String UpdatePin(String jsonString) {
        try {
            serviceUrl = Baseurl + "updateUserPin";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String checkClaimUsername(String jsonString) {
        try {
            serviceUrl = Baseurl + "checkClaimUsername";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String ChangePass(String jsonString) {
        try {
            serviceUrl = Baseurl + "updatePassword";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String submitClaimUsername(String jsonString) {
        try {
            serviceUrl = Baseurl + "submitClaimUsername";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String updateNotificationAlert(String jsonString) {
        try {
            serviceUrl = Baseurl + "updateNotificationAlert";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String RemoveAccount(String jsonString) {
        try {
            serviceUrl = Baseurl + "removeAccount";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getSetSentences(String jsonString) {
        try {
            serviceUrl = Baseurl + "getSetSentences";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getFavouriteUsers(String jsonString) {
        try {
            serviceUrl = Baseurl + "getFavouriteUsers";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getLickedUser(String jsonString) {
        try {
            serviceUrl = Baseurl + "getLikedUserList";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getSubsciptionPlan(String jsonString) {
        try {
            serviceUrl = Baseurl + "getSubsciptionPlan";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String buySubscriptionPlanPurchaseSubmit(String jsonString) {
        try {
            serviceUrl = Baseurl + "buySubscriptionPlanPurchaseSubmit";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getNotificationListMessages(String jsonString) {
        try {
            serviceUrl = Baseurl + "getNotificationListMessages";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getSubsciptionPlanById(String jsonString) {
        try {
            serviceUrl = Baseurl + "getSubsciptionPlanById";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String updateNotificationSettings(String jsonString) {
        try {
            serviceUrl = Baseurl + "updateNotificationSettings";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String UpdateNewLocation(String jsonString) {
        try {
            serviceUrl = Baseurl + "updateCurrentLatLong";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getChatMessageUser(String jsonString) {
        try {
            serviceUrl = Baseurl + "getMessageInbox";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getMessageInboxAdmin(String jsonString) {
        try {
            serviceUrl = Baseurl + "getMessageInboxAdmin";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String userRegistration(String jsonString) {
        try {
            serviceUrl = Baseurl + "createNewSignup";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String CompleteProfile(String jsonString) {
        try {
            serviceUrl = Baseurl + "completeProfileUpdate";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String updateFilter(String jsonString) {
        try {
            serviceUrl = Baseurl + "updateFilter";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String GetFilter(String jsonString) {
        try {
            serviceUrl = Baseurl + "getFilter";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String GetoldChat(String jsonString) {
        try {
            serviceUrl = Baseurl + "previousChatPagination";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String Getchatmessag(String jsonString) {
        try {
            serviceUrl = Baseurl + "getAllChatByDatePageFilter";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String Sendmessage(String jsonString) {
        try {
            serviceUrl = Baseurl + "insertChatContent";
            json = makeConnection(serviceUrl, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Sends the file at path as the multipart part chatimgaudioUploader to chatImageAudioUpload.
     * Unlike the JSON wrappers, a failure, such as a missing file when the body is sent, yields an
     * empty string rather than null, and no timeout is set, so the client defaults apply.
     */
    public String Upload_Audio(String path) {

        String myResponse = "";
        try {
            File file = new File(path);
            FileBody bin = new FileBody(file);
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Baseurl + "chatImageAudioUpload");
            MultipartEntity reqEntity = new MultipartEntity();
            reqEntity.addPart("chatimgaudioUploader", bin);
            httppost.setEntity(reqEntity);
            HttpResponse response = httpClient.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            // No charset is given, so EntityUtils decodes with the charset the response declares,
            // or with ISO-8859-1 when it declares none.
            myResponse = EntityUtils.toString(resEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myResponse;
    }


    /**
     * Writes the bitmap as a JPEG to path, replacing any file there, then uploads it to the same
     * endpoint and part name as Upload_Audio. If compressImage returns null, the FileBody
     * constructor throws and the method returns an empty string.
     */
    public String Upload_chat_image(Bitmap compressedBitmap, String path) {
        String myResponse = "";
        try {
            File file = compressImage(compressedBitmap, path);
            FileBody bin = new FileBody(file);
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Baseurl + "chatImageAudioUpload");
            MultipartEntity reqEntity = new MultipartEntity();
            reqEntity.addPart("chatimgaudioUploader", bin);
            httppost.setEntity(reqEntity);
            HttpResponse response = httpClient.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            myResponse = EntityUtils.toString(resEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myResponse;
    }


    /**
     * Uploads the existing file at path, unchanged, as part imgUploader to uploadProfilePics; the
     * user id and the current picture URL go as the userid and profile_pic headers, not in the
     * multipart body.
     */
    public String Upload_pic(String userId, String pictureurl, String path) {
        String myResponse = "";
        try {
            File file = new File(path);
            FileBody bin = new FileBody(file);
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Baseurl + "uploadProfilePics");
            httppost.setHeader("userid", userId);
            httppost.setHeader("profile_pic", pictureurl);
            MultipartEntity reqEntity = new MultipartEntity();
            reqEntity.addPart("imgUploader", bin);
            httppost.setEntity(reqEntity);
            HttpResponse response = httpClient.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            myResponse = EntityUtils.toString(resEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myResponse;
    }


    /**
     * Makes the same request as Upload_pic, but the file comes from compressing the bitmap to
     * path. Only sending and reading sit inside the try, so an exception while building the
     * request, such as an invalid Baseurl in the HttpPost constructor, reaches the caller instead
     * of becoming an empty string.
     */
    @SuppressWarnings("deprecation")
    public String postFile(Bitmap compressedBitmap, String userId, String pictureurl, String path) {
        String result = "";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(Baseurl + "uploadProfilePics");
        File file = compressImage(compressedBitmap, path);
        // compressImage returns null when it cannot write the file; there is nothing to upload then.
        if (file == null) return result;
        // Parts and headers are set before the entity is attached; the order among them does not
        // affect the request.
        MultipartEntity multiPartEntity = new MultipartEntity();
        // the entity supplies the multipart Content-Type together with its boundary
        httppost.setHeader("userid", userId);
        httppost.setHeader("profile_pic", pictureurl);
        multiPartEntity.addPart("imgUploader", new FileBody(file));
        httppost.setEntity(multiPartEntity);
        try {
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity httpEntity = response.getEntity();
            result = EntityUtils.toString(httpEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Encodes the bitmap as a JPEG at quality 50 in memory, writes the bytes to path, replacing
     * any existing file, and returns a File for path. Any exception, such as a null bitmap, an
     * unwritable path or a missing folder, is printed and yields null; callers must check for
     * that.
     */
    public static File compressImage(Bitmap compressedBitmap, String path) {
        File fileToUpload = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Scaling to the bitmap's own width and height keeps its size: a 1080 by 1920 input
            // still encodes at 1080 by 1920, so all size reduction comes from the JPEG quality.
            Bitmap scaled = Bitmap.createScaledBitmap(compressedBitmap, compressedBitmap.getWidth(), compressedBitmap.getHeight(), true);
            // Quality runs from 0 to 100, so 50 gives smaller files at visibly lower detail; the
            // whole encoded image sits in the byte array before it is written.
            scaled.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            byte[] byte_arr = stream.toByteArray();
            FileOutputStream fos = new FileOutputStream(path);
            // The finally block closes the stream even when the write fails; the exception still
            // reaches the outer catch, so the method returns null instead of a partly written
            // file.
            try {
                fos.write(byte_arr);
            } finally {
                fos.close();
            }
            fileToUpload = new File(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileToUpload;
    }


    /**
     * Reads outWidth and outHeight from options, so they must be filled in before the call. When
     * either side exceeds its limit, the shorter side is divided by its requested size and
     * rounded. For a 4000 by 3000 image and a 1000 by 1000 request, width is larger, so
     * round(3000/1000) gives 3. For 1080 by 1920 with a 540 by 540 request, round(1080/540) gives
     * 2. An image within both limits gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                // Math.round rounds halves up, so a ratio of 1.5 gives 2 while 1.4 gives 1.
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }


    /**
     * Returns a new JPEG path under MyFolder/Images in external storage, creating the folders if
     * they are absent; the result fits compressImage's path argument.
     */
    public String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The name is the current time in milliseconds plus .jpg, so two calls within the same
        // millisecond return the same path, and the second write replaces the first.
        return (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
    }

}
