/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): delivery addresses (receivers),
 * the area tree (province → city → district) and the lookups of a located place: area ids by name,
 * and the map service's nearby points of interest (the app's map URL is rewritten to this server too).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址和地区. 表 areas 的每行 {id, name, parentId}(省没有 parentId) 是地区树;
 * 表 receivers 的每行 {id, memberId, consignee, phone, address, zipCode, idCard, isVerify, isDefault, areaId}
 * 是一个会员的收货地址, 回给应用时按 areaId 展开成 provinceArea / cityArea / area.
 * 表 pois 的每行 {name, addr, lat, lng} 是地图上的地点.
 */
public final class AddressRoutes {

    /** 附近地点的范围(米)和条数. */
    private static final double POI_RADIUS = 5000;
    private static final int POI_COUNT = 10;

    private AddressRoutes() {
    }

    public static void register(final ShopServer s) {
        final ShopState state = s.state();

        // 我的收货地址; 未登录时是登录页(调用者忽略含 "</html>" 的回复)
        s.route("/app/member/receiver/getReceivers.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            JsonArray data = new JsonArray();
            for (JsonObject row : receivers(state, user)) {
                data.add(view(state, row));
            }
            return Reply.success("成功", data);
        });

        // 新增收货地址: consignee, phone, address, areaId, zipCode, idCard, isVerify, isDefault
        s.route("/app/member/receiver/save_receiver.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            String wrong = check(state, req);
            if (wrong != null) {
                return Reply.error(wrong);
            }
            JsonObject row = new JsonObject();
            row.addProperty("memberId", user.get("id").getAsLong());
            fill(state, user, row, req);
            state.insert("receivers", row);
            return Reply.success("保存成功", null);
        });

        // 修改收货地址(也用于设为默认): 同新增, 另有 id
        s.route("/app/member/receiver/update_receiver.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            JsonObject row = own(state, user, req.param("id"));
            if (row == null) {
                return Reply.error("收货地址不存在");
            }
            String wrong = check(state, req);
            if (wrong != null) {
                return Reply.error(wrong);
            }
            fill(state, user, row, req);
            return Reply.success("保存成功", null);
        });

        // 删除收货地址: id
        s.route("/app/member/receiver/delete.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            JsonObject row = own(state, user, req.param("id"));
            if (row == null) {
                return Reply.error("收货地址不存在");
            }
            state.table("receivers").remove(row);
            return Reply.success("删除成功", null);
        });

        // 地区树: 省
        s.route("/app/area/roots.jhtml", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject area : state.table("areas")) {
                if (!area.has("parentId")) {
                    data.add(brief(area));
                }
            }
            return Reply.success("成功", data);
        });

        // 地区树: 某地区的下级(没有下级时为空列表)
        s.route("/app/area/childrens.jhtml", req -> {
            String parentId = req.param("areaId", "");
            if (state.find("areas", parentId) == null) {
                return Reply.error("地区不存在");
            }
            JsonArray data = new JsonArray();
            for (JsonObject area : state.table("areas")) {
                if (area.has("parentId") && area.get("parentId").getAsString().equals(parentId)) {
                    data.add(brief(area));
                }
            }
            return Reply.success("成功", data);
        });

        // 按定位得到的省、市、区名称查 id: prov, city, area → data {city:{id}, area:{id}}
        s.route("/app/area/getCity.jhtml", req -> {
            JsonObject province = child(state, null, req.param("prov"));
            JsonObject city = province == null ? null : child(state, province.get("id").getAsString(), req.param("city"));
            JsonObject area = city == null ? null : child(state, city.get("id").getAsString(), req.param("area"));
            if (area == null) {
                return Reply.error("未找到该地区");
            }
            JsonObject data = new JsonObject();
            data.add("city", brief(city));
            data.add("area", brief(area));
            return Reply.success("成功", data);
        });

        // 地图逆地理编码: location="纬度,经度", 回复按 callback 包成 JSONP, result.pois 是附近的地点(近的在前)
        s.route("/geocoder/v2/", req -> {
            String callback = req.param("callback", "");
            JsonObject reply = new JsonObject();
            double[] at = latLng(req.param("location", ""));
            if (at == null) {
                reply.addProperty("status", 2);
                reply.addProperty("message", "Parameter Invalid");
            } else {
                List<JsonObject> near = new ArrayList<>();
                for (JsonObject poi : state.table("pois")) {
                    double d = distance(at, poi);
                    if (d <= POI_RADIUS) {
                        JsonObject p = new JsonObject();
                        p.addProperty("name", poi.get("name").getAsString());
                        p.addProperty("addr", poi.get("addr").getAsString());
                        p.addProperty("distance", String.valueOf(Math.round(d)));
                        near.add(p);
                    }
                }
                near.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
                JsonArray pois = new JsonArray();
                for (JsonObject p : near.subList(0, Math.min(POI_COUNT, near.size()))) {
                    pois.add(p);
                }
                JsonObject location = new JsonObject();
                location.addProperty("lat", at[0]);
                location.addProperty("lng", at[1]);
                JsonObject result = new JsonObject();
                result.add("location", location);
                result.add("pois", pois);
                reply.addProperty("status", 0);
                reply.add("result", result);
            }
            String json = reply.toString();
            return Reply.text(callback.isEmpty() ? json : callback + "(" + json + ")");
        });
    }

    /** 会员的收货地址, 按 id 先后. */
    private static List<JsonObject> receivers(ShopState state, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        String memberId = user.get("id").getAsString();
        for (JsonObject row : state.table("receivers")) {
            if (row.get("memberId").getAsString().equals(memberId)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** 会员自己的一条收货地址, 没有时为 null. */
    private static JsonObject own(ShopState state, JsonObject user, String id) {
        JsonObject row = id == null ? null : state.find("receivers", id);
        return row != null && row.get("memberId").getAsString().equals(user.get("id").getAsString()) ? row : null;
    }

    /** 新增/修改的必填项, 都有时为 null. */
    private static String check(ShopState state, Req req) {
        if (req.param("consignee", "").trim().isEmpty()) {
            return "收货人不能为空";
        }
        if (req.param("phone", "").trim().isEmpty()) {
            return "电话不能为空";
        }
        if (req.param("address", "").trim().isEmpty()) {
            return "详细地址不能为空";
        }
        if (state.find("areas", req.param("areaId", "")) == null) {
            return "请选择所在地区";
        }
        return null;
    }

    /** 把请求的各项写进一行; 设为默认时其余地址不再是默认. */
    private static void fill(ShopState state, JsonObject user, JsonObject row, Req req) {
        boolean isDefault = Boolean.parseBoolean(req.param("isDefault", "false"));
        if (isDefault) {
            for (JsonObject other : receivers(state, user)) {
                other.addProperty("isDefault", false);
            }
        }
        row.addProperty("consignee", req.param("consignee").trim());
        row.addProperty("phone", req.param("phone").trim());
        row.addProperty("address", req.param("address").trim());
        row.addProperty("zipCode", req.param("zipCode", ""));
        row.addProperty("idCard", req.param("idCard", ""));
        String verify = req.param("isVerify", "false");
        row.addProperty("isVerify", "1".equals(verify) || Boolean.parseBoolean(verify));
        row.addProperty("isDefault", isDefault);
        row.addProperty("areaId", state.find("areas", req.param("areaId")).get("id").getAsLong());
    }

    /** 给应用看的一条地址: 地区展开成省(provinceArea)、市(cityArea, 地区本身是市时为 null)和所选地区(area). */
    private static JsonObject view(ShopState state, JsonObject row) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"id", "consignee", "phone", "address", "zipCode", "idCard", "isVerify", "isDefault"}) {
            v.add(key, row.get(key));
        }
        List<JsonObject> chain = new ArrayList<>();
        JsonObject area = state.find("areas", row.get("areaId").getAsString());
        while (area != null) {
            chain.add(area);
            area = area.has("parentId") ? state.find("areas", area.get("parentId").getAsString()) : null;
        }
        v.add("provinceArea", brief(chain.get(chain.size() - 1)));
        v.add("cityArea", chain.size() >= 3 ? brief(chain.get(1)) : JsonNull.INSTANCE);
        v.add("area", brief(chain.get(0)));
        return v;
    }

    /** {id, name} */
    private static JsonObject brief(JsonObject area) {
        JsonObject b = new JsonObject();
        b.add("id", area.get("id"));
        b.add("name", area.get("name"));
        return b;
    }

    /** parentId 下(为 null 时是省)名为 name 的地区, 没有时为 null. */
    private static JsonObject child(ShopState state, String parentId, String name) {
        if (name == null) {
            return null;
        }
        for (JsonObject area : state.table("areas")) {
            JsonElement p = area.get("parentId");
            boolean under = parentId == null ? p == null : p != null && p.getAsString().equals(parentId);
            if (under && area.get("name").getAsString().equals(name.trim())) {
                return area;
            }
        }
        return null;
    }

    /** "纬度,经度" → {纬度, 经度}, 写得不对时为 null. */
    private static double[] latLng(String location) {
        String[] parts = location.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 两点间的球面距离(米). */
    private static double distance(double[] at, JsonObject poi) {
        double lat1 = Math.toRadians(at[0]);
        double lat2 = Math.toRadians(poi.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(poi.get("lng").getAsDouble() - at[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
