// Stand-in for the app's PHP backend, which can't be had here: a small working server on this
// machine that keeps drivers, vehicles, uploaded photos, bookings, notifications and positions in
// memory and answers every endpoint the app posts to. It serves HTTPS on port 443 only (certificate
// made by build-resources.sh); stubs/hosts points the app's host names at 127.0.0.1.
// It runs inside the JVM that runs the app (the tests, or the start in README.md). Bookings and
// notifications come from the passenger side and the office in the real system: addBooking and
// addNotification stand in for them, and setDown for an outage.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {
    /** The driver's profile fields, as sign-up and profile edit post them. */
    private static final String[] PROFILE = {"fname", "mname", "lname", "address", "city", "pincode",
            "mob_no1", "mob_no2", "email", "dob", "lic_no", "lic_type"};
    /** A vehicle's photo slots, by the upload's awtflag 2 to 7. */
    private static final String[] PHOTOS = {"photo1", "photo2", "photo3", "photo4", "rcbook_photo", "puc_photo"};
    private static final String UPLOADS = "https://api.example/taxiawt/uploads/";

    private static final Map<Integer, Map<String, String>> drivers = new LinkedHashMap<>();
    private static final Map<Integer, Map<String, String>> vehicles = new LinkedHashMap<>();
    private static final Map<Integer, Map<String, String>> bookings = new LinkedHashMap<>();
    private static final List<Map<String, String>> notifications = new ArrayList<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static int lastId;
    private static boolean started;
    private static volatile boolean down;

    private Backend() {
    }

    /** Starts the server once for this JVM. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        char[] password = System.getProperty("stub.password").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", Backend::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        started = true;
    }

    /** While down, every request is answered 503 Service Unavailable, as in an outage. */
    public static void setDown(boolean isDown) {
        down = isDown;
    }

    /** Stores a new driver, as sign-up does, and sends the driver an MPIN. Returns the driver's id. */
    public static synchronized int signUp(Map<String, String> form) {
        Map<String, String> driver = new HashMap<>();
        for (String key : PROFILE) {
            driver.put(key, form.getOrDefault(key, ""));
        }
        driver.put("start_date", "n/a");
        driver.put("end_date", "n/a");
        int id = ++lastId;
        drivers.put(id, driver);
        sendMpin(driver);
        return id;
    }

    /** Registers a vehicle for a driver. Returns the vehicle's id. */
    public static synchronized int addVehicle(int driverId, String number, String model) {
        Map<String, String> vehicle = new HashMap<>();
        vehicle.put("driver_id", String.valueOf(driverId));
        vehicle.put("v_number", number);
        vehicle.put("v_model", model);
        for (String slot : PHOTOS) {
            vehicle.put(slot, "");
        }
        int id = ++lastId;
        vehicles.put(id, vehicle);
        return id;
    }

    /**
     * A passenger's booking for a driver, with the fields the driver's screens show (passenger,
     * email, contact_no1, message, awt_user_name, awt_user_contactno, awt_user_photo,
     * pickup_address, drop_address, pickup_lat, pickup_lng, drop_lat, drop_lng, total_farerate,
     * total_farekms). It starts new: is_accepted 0. Returns the booking's id.
     */
    public static synchronized int addBooking(int driverId, Map<String, String> details) {
        Map<String, String> booking = new HashMap<>(details);
        int id = ++lastId;
        booking.put("booking_id", String.valueOf(id));
        booking.put("car_driver_id", String.valueOf(driverId));
        booking.put("is_accepted", "0");
        bookings.put(id, booking);
        return id;
    }

    /** The office's notification to a driver. */
    public static synchronized void addNotification(int driverId, String text, String dateTime) {
        Map<String, String> notification = new HashMap<>();
        notification.put("driver_id", String.valueOf(driverId));
        notification.put("notif_desc", text);
        notification.put("notif_dtime", dateTime);
        notifications.add(notification);
    }

    /** A copy of a driver's record (profile, mpin, subscription dates, last lat and lng), or null. */
    public static synchronized Map<String, String> driver(int id) {
        return copy(drivers.get(id));
    }

    /** A copy of a vehicle's record (driver_id, number, model, photo URLs), or null. */
    public static synchronized Map<String, String> vehicle(int id) {
        return copy(vehicles.get(id));
    }

    /** A copy of a booking's record, is_accepted holding its status, or null. */
    public static synchronized Map<String, String> booking(int id) {
        return copy(bookings.get(id));
    }

    private static Map<String, String> copy(Map<String, String> record) {
        return record == null ? null : new HashMap<>(record);
    }

    private static void sendMpin(Map<String, String> driver) {
        driver.put("mpin", String.format("%04d", random.nextInt(10000)));
        System.out.println("SMS to " + driver.get("mob_no1") + ": your MPIN is " + driver.get("mpin"));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] reply;
        String type = "application/json";
        int status = 200;
        try {
            if (down) {
                reply = new byte[0];
                status = 503;
            } else if ("GET".equals(exchange.getRequestMethod())) {
                synchronized (Backend.class) {
                    reply = files.get(name);
                }
                type = "image/png";
                if (reply == null) {
                    reply = new byte[0];
                    status = 404;
                }
            } else {
                byte[] body = exchange.getRequestBody().readAllBytes();
                Map<String, String> form = new HashMap<>();
                Map<String, byte[]> uploads = new HashMap<>();
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    readMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), form, uploads);
                } else {
                    readForm(new String(body, StandardCharsets.UTF_8), form);
                }
                reply = answer(name.replace(".php", ""), form, uploads).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            status = 500;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        if (reply.length > 0) {
            exchange.getResponseBody().write(reply);
        }
        exchange.close();
    }

    private static void readForm(String body, Map<String, String> form) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart/form-data body into its fields and its files (ISO-8859-1 keeps bytes as they are). */
    private static void readMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> uploads) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            String content = part.substring(headersEnd + 4, part.length() - 2);
            int nameAt = headers.indexOf("name=\"") + 6;
            String field = headers.substring(nameAt, headers.indexOf('"', nameAt));
            if (headers.contains("filename=\"")) {
                uploads.put(field, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                form.put(field, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static synchronized JSONObject answer(String endpoint, Map<String, String> form, Map<String, byte[]> uploads)
            throws JSONException {
        JSONObject reply = new JSONObject().put("error", 1);
        Map<String, String> driver = drivers.get(toInt(form.getOrDefault("driver_id", form.get("awt_users_id"))));
        switch (endpoint) {
            case "awt_taxiLogin": {
                int id = driverByMobile(form.get("contactno"));
                if (id == 0 || !drivers.get(id).get("mpin").equals(form.get("password"))) {
                    return reply.put("error_msg", "Mobile No or MPIN Wrong");
                }
                Map<String, String> record = drivers.get(id);
                JSONObject data = new JSONObject().put("awt_driver_id", String.valueOf(id));
                for (String key : PROFILE) {
                    data.put(key, record.get(key));
                }
                data.put("start_date", record.get("start_date")).put("end_date", record.get("end_date"));
                int vehicleId = 0;
                for (Map.Entry<Integer, Map<String, String>> vehicle : vehicles.entrySet()) {
                    if (vehicle.getValue().get("driver_id").equals(String.valueOf(id))) {
                        vehicleId = vehicle.getKey();
                    }
                }
                data.put("awt_vehicle_id", vehicleId == 0 ? "" : String.valueOf(vehicleId));
                for (String slot : PHOTOS) {
                    data.put(slot, vehicleId == 0 ? "" : vehicles.get(vehicleId).get(slot));
                }
                return reply.put("error", 0).put("data", data);
            }
            case "awt_taxiResetPwd": {
                int id = driverByMobile(form.get("contactno"));
                if (id == 0) {
                    return reply.put("error_msg", "Mobile Not Registered");
                }
                sendMpin(drivers.get(id));
                return reply.put("error", 0);
            }
            case "awt_taxiChangeMpin":
                if (driver == null || !"d".equals(form.get("awt_users_flag"))) {
                    return reply.put("error_msg", "User Not Found");
                }
                driver.put("mpin", form.get("awt_users_password"));
                return reply.put("error", 0);
            case "awtTaxiDriverSignUp":
                if (driverByMobile(form.get("mob_no1")) != 0) {
                    return reply.put("success_msg", "Mobile No Already Registered");
                }
                return reply.put("error", 0).put("awt_driver_id", signUp(form)).put("success_msg", "Registered");
            case "awtTaxiCarDetail":
                if (driver == null) {
                    return reply.put("success_msg", "Driver Not Found");
                }
                return reply.put("error", 0).put("awt_vehicle_id",
                        addVehicle(toInt(form.get("driver_id")), form.get("v_number"), form.get("v_model")));
            case "awt_taxiDProfileEdit":
                if (driver == null) {
                    return reply.put("error_msg", "Driver Not Found");
                }
                for (String key : PROFILE) {
                    driver.put(key, form.getOrDefault(key, ""));
                }
                return reply.put("error", 0);
            case "awtTaxiFileUpload": {
                Map<String, String> vehicle = vehicles.get(toInt(form.get("fid")));
                int flag = toInt(form.get("awtflag"));
                byte[] photo = uploads.get("awt_taxi_photo");
                if (vehicle == null || flag < 2 || flag > 7 || photo == null) {
                    return reply.put("error_msg", "Upload Failed");
                }
                String file = "v" + form.get("fid") + "_" + PHOTOS[flag - 2] + "_" + (++lastId) + ".png";
                files.put(file, photo);
                vehicle.put(PHOTOS[flag - 2], UPLOADS + file);
                return reply.put("error", 0).put("awtflag", String.valueOf(flag)).put("awtimgpath", UPLOADS + file);
            }
            case "awt_taxiDBookingDetails": {
                Map<String, String> current = null;
                for (Map<String, String> booking : bookingsOf(form.get("car_driver_id"))) {
                    if (!booking.get("is_accepted").equals("2")) {
                        current = booking;
                    }
                }
                return current == null ? reply : reply.put("error", 0).put("data", new JSONObject(current));
            }
            case "awt_taxiAcceptBooking": {
                Map<String, String> booking = bookings.get(toInt(form.get("booking_id")));
                String status = form.get("booking_status");
                if (booking == null || !booking.get("car_driver_id").equals(form.get("driver_id"))
                        || !(status.equals("1") || status.equals("2") || status.equals("3"))) {
                    return reply.put("error_msg", "Booking Not Found");
                }
                booking.put("is_accepted", status);
                return reply.put("error", 0).put("booking_id", booking.get("booking_id")).put("booking_status", status);
            }
            case "awt_taxiBookingList":
            case "awt_taxiBookingHistory": {
                boolean history = endpoint.endsWith("History");
                JSONArray data = new JSONArray();
                for (Map<String, String> booking : bookingsOf(form.get("car_driver_id"))) {
                    String status = booking.get("is_accepted");
                    if (history ? status.equals("2") : status.equals("0") || status.equals("1")) {
                        data.put(new JSONObject(booking).put("booking_id", toInt(booking.get("booking_id"))));
                    }
                }
                return data.length() == 0 ? reply : reply.put("error", 0).put("data", data);
            }
            case "awt_taxiDNotification": {
                JSONArray data = new JSONArray();
                for (Map<String, String> notification : notifications) {
                    if (notification.get("driver_id").equals(form.get("driver_id"))) {
                        data.put(new JSONObject().put("notif_desc", notification.get("notif_desc"))
                                .put("notif_dtime", notification.get("notif_dtime")));
                    }
                }
                return data.length() == 0 ? reply : reply.put("error", 0).put("data", data);
            }
            case "awt_taxiVehicleLoc":
                if (driver == null) {
                    return reply.put("error_msg", "Driver Not Found");
                }
                driver.put("loc", form.get("loc"));
                driver.put("lat", form.get("lat"));
                driver.put("lng", form.get("lng"));
                return reply.put("error", 0).put("awt_v_loc", driver.get("loc")).put("awt_v_lat", driver.get("lat"))
                        .put("awt_v_lng", driver.get("lng"));
            default:
                return reply.put("error_msg", "Unknown tag");
        }
    }

    private static int driverByMobile(String mobile) {
        for (Map.Entry<Integer, Map<String, String>> driver : drivers.entrySet()) {
            if (driver.getValue().get("mob_no1").equals(mobile)) {
                return driver.getKey();
            }
        }
        return 0;
    }

    private static List<Map<String, String>> bookingsOf(String driverId) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> booking : bookings.values()) {
            if (booking.get("car_driver_id").equals(driverId)) {
                found.add(booking);
            }
        }
        return found;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
