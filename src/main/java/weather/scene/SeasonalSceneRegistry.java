package weather.scene;

import app.village.animals.BeeActor;
import app.village.animals.BullfinchActor;
import app.village.animals.CatActor;
import app.village.animals.ChickenActor;
import app.village.animals.CowActor;
import app.village.animals.CrowActor;
import app.village.animals.DiggingActor;
import app.village.animals.DogActor;
import app.village.animals.DuckActor;
import app.village.animals.FrogActor;
import app.village.animals.GoatActor;
import app.village.animals.GooseActor;
import app.village.animals.HedgehogActor;
import app.village.animals.HorseActor;
import app.village.animals.MouseActor;
import app.village.animals.PigActor;
import app.village.animals.PigeonActor;
import app.village.animals.RabbitActor;
import app.village.animals.SheepActor;
import app.village.animals.SparrowActor;
import app.village.animals.StorkActor;

import boat.BoatActor;

import cyclist.CyclistActor;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import fisherman.FishermanActor;

import java.util.Map;

import kite.KiteActor;

import tractor.TractorActor;

import walker.WalkerActor;

import yo.lib.mp.model.location.climate.SeasonMap;

/**
 * This maps each actor companion to the condition under which it may appear. An entry built with
 * mask 31 keeps every default, while an entry built with mask 30 passes its first argument as the
 * season set.
 */
public final class SeasonalSceneRegistry {
    public static final SeasonalSceneRegistry instance = new SeasonalSceneRegistry();
    private static final Map sceneMap;

    static {
        Pair[] entries = new Pair[27];
        // Mask 31 with all-null arguments gives the default condition, with no season restriction
        // set here.
        entries[0] = TuplesKt.to(CatActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        // Storks are limited to the seasons listed here, which include "naked" but not winter or
        // autumn.
        entries[1] = TuplesKt.to(StorkActor.Companion,
                new YoScriptCondition(kotlin.collections.ArraysKt.toList(new String[]{"summer", "naked", "spring"}), null, null, false, false, 30, null));
        entries[2] = TuplesKt.to(DogActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[3] = TuplesKt.to(ChickenActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        // The season set is SeasonMap.SEASONS with "winter" taken out, so every season except
        // winter is allowed.
        entries[4] = TuplesKt.to(DiggingActor.Companion,
                new YoScriptCondition(kotlin.collections.CollectionsKt.minus(SeasonMap.SEASONS, "winter"), null, null, false, false, 30, null));
        entries[5] = TuplesKt.to(CowActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        GooseActor.Companion goose = GooseActor.Companion;
        // The goose uses setters on a default condition instead of constructor arguments: every
        // season except winter, with night ignored.
        YoScriptCondition gooseCondition = new YoScriptCondition(null, null, null, false, false, 31, null);
        gooseCondition.setSeasons(kotlin.collections.CollectionsKt.minus(SeasonMap.SEASONS, "winter"));
        gooseCondition.setIgnoreNight(true);
        entries[6] = TuplesKt.to(goose, gooseCondition);
        entries[7] = TuplesKt.to(HorseActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[8] = TuplesKt.to(BeeActor.Companion,
                new YoScriptCondition(kotlin.collections.ArraysKt.toList(new String[]{"summer", "autumn"}), null, null, false, false, 30, null));
        entries[9] = TuplesKt.to(FrogActor.Companion,
                new YoScriptCondition(kotlin.collections.ArraysKt.toList(new String[]{"summer", "autumn"}), null, null, false, false, 30, null));
        entries[10] = TuplesKt.to(GoatActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[11] = TuplesKt.to(SheepActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[12] = TuplesKt.to(PigActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[13] = TuplesKt.to(DuckActor.Companion,
                new YoScriptCondition(kotlin.collections.ArraysKt.toList(new String[]{"spring", "summer", "autumn"}), null, null, false, false, 30, null));
        entries[14] = TuplesKt.to(HedgehogActor.Companion,
                new YoScriptCondition(kotlin.collections.CollectionsKt.minus(SeasonMap.SEASONS, "winter"), null, null, false, false, 30, null));
        entries[15] = TuplesKt.to(CrowActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[16] = TuplesKt.to(SparrowActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[17] = TuplesKt.to(PigeonActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[18] = TuplesKt.to(RabbitActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        BullfinchActor.Companion bullfinch = BullfinchActor.Companion;
        YoScriptCondition bullfinchCondition = new YoScriptCondition(null, null, null, false, false, 31, null);
        // The bullfinch is the only winter-only entry, and it also ignores night.
        bullfinchCondition.setSeasons(kotlin.collections.CollectionsKt.listOf("winter"));
        bullfinchCondition.setIgnoreNight(true);
        entries[19] = TuplesKt.to(bullfinch, bullfinchCondition);
        entries[20] = TuplesKt.to(MouseActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[21] = TuplesKt.to(TractorActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[22] = TuplesKt.to(BoatActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[23] = TuplesKt.to(KiteActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[24] = TuplesKt.to(CyclistActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[25] = TuplesKt.to(FishermanActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[26] = TuplesKt.to(WalkerActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        // The entries array is sized 27 to match the count exactly; adding an actor means growing
        // the array as well.
        sceneMap = MapsKt.mapOf(entries);
    }

    private SeasonalSceneRegistry() {
    }

    public final Map getSceneMap() {
        return sceneMap;
    }
}
