package json;

import com.google.gson.Gson;

/* One plain Gson shared by the whole app (no Expose filter: the send objects carry @SerializedName only). */
public final class JsonMapper {
    private static final Gson GSON = new Gson();

    private JsonMapper() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getMapper() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public static <T> T parse(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }
}
