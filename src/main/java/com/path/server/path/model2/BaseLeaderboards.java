/*
 * BaseLeaderboards provides static helpers shared by the leaderboard classes. prepare turns server
 * leaderboard items into BaseItemLeader entries that carry only an id and a score. fillItemLeaders
 * attaches model objects to those entries by id, either from a map or from a BaseModel.
 * pruneInvalidModels runs removeInvalid over each list. unparse writes nothing, so a leaderboards
 * object written through the Unparser produces no fields of its own.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Unparser;
import com.path.model.BaseModel;
import com.path.server.path.BaseItemLeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.path.base.util.ModelUtils.removeInvalid;
import static com.path.common.util.guava.Lists.newArrayList;
import static com.path.common.util.guava.Preconditions.checkNotNull;

public abstract class BaseLeaderboards implements JsonSerializable, ValidateIncoming, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A null input gives null and an empty input gives an empty list. Order is kept, and the
     * element type T is taken from whatever type the caller assigns the result to.
     */
    public static <T extends ValidateIncoming> List<BaseItemLeader<T>> prepare(List<ServerLeaderBoardItem> in) {
        if (in == null) {
            return null;
        }
        List<BaseItemLeader<T>> out = new ArrayList<>(in.size());
        for (ServerLeaderBoardItem serverLeaderBoardItem : in) {
            BaseItemLeader<T> outItem = new BaseItemLeader<>();
            outItem.setId(serverLeaderBoardItem.getId());
            outItem.setScore(serverLeaderBoardItem.score);
            out.add(outItem);
        }
        return out;
    }

    //<editor-fold desc="JsonSerializable methods">
    @Override
    public void unparse(Unparser unparser) {

    }
    //</editor-fold>

    public static <T extends ValidateIncoming> void validate(List<BaseItemLeader<T>>... boards) {
        // Throws on the first board that is null; later boards are not checked.
        for (List<BaseItemLeader<T>> board : boards) {
            checkNotNull(board);
        }
    }

    public static <T extends ValidateIncoming> void pruneInvalidModels(List<BaseItemLeader<T>>... boards) {
        for (List<BaseItemLeader<T>> board : boards) {
            // Each board is passed to removeInvalid in the order given, including boards that are
            // null.
            removeInvalid(board);
        }
    }

    /**
     * Every entry gets the result of a map lookup, so an id missing from the map sets its item to
     * null and overwrites any earlier item. modelMap must be non-null whenever list is non-null.
     */
    public static <T extends ValidateIncoming> void fillItemLeaders(List<BaseItemLeader<T>> list, Map<String, T> modelMap) {
        if (list == null) {
            return;
        }
        for (BaseItemLeader<T> itemLeader : list) {
            itemLeader.setItem(modelMap.get(itemLeader.getId()));
        }
    }

    public static <T extends ValidateIncoming, V extends SupportsUpdateNotNull<V>> void fillItemLeaders(List<BaseItemLeader<T>> list, BaseModel<String, V> model, Class<T> clazz) {
        if (list == null) {
            return;
        }
        List<String> ids = newArrayList();
        for (BaseItemLeader<T> itemLeader : list) {
            String id = itemLeader.getId();
            if (id != null) {
                ids.add(id);
            }
        }
        // The item is set only when the looked-up value is an instance of clazz. A null lookup, or
        // a value of another type, leaves the entry's previous item in place. For example, with
        // clazz set to User.class, an entry is filled only if the model returns a User for its id.
        for (BaseItemLeader<T> itemLeader : list) {
            String id = itemLeader.getId();
            if (id != null) {
                V value = model.get(id);
                if (clazz.isInstance(value)) {
                    itemLeader.setItem(clazz.cast(value));
                }
            }
        }
    }

}
