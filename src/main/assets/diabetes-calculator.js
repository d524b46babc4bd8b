/*
 * Insulin dose calculator for the diabetes journal. The app loads this file, then runs
 *   var calc = require('calculate');
 *   calc.calculate(settings, entries, time, type, bloodGlucose, carbs);
 * and parses the returned JSON text into a diabetes journal entry (DiabetesEntryData).
 *
 * settings: the diabetes settings entry (breakfast, lunch, dinner = grams of carbohydrate covered
 *   by one unit of rapid-acting insulin; correction_factor = mg/dL lowered by one unit;
 *   target_min, target_max = mg/dL; initial_bedtime_dose = units of long-acting insulin;
 *   rounding_type = "Half" for half units, otherwise whole units).
 * entries: earlier diabetes journal entries (reading_time, meal_type, insulin_given, ...).
 * time: reading time in seconds; type: meal type (Breakfast, Lunch, Dinner, Snack, Bedtime);
 * bloodGlucose: mg/dL; carbs: grams.
 *
 * Meals: dose = carbs / meal ratio + correction, where the correction is
 * (glucose - target_max) / correction_factor above the target range,
 * (glucose - target_min) / correction_factor below it (a reduction), and 0 inside it.
 * Bedtime: the long-acting dose last given at bedtime before this reading, else the initial
 * bedtime dose from the settings. Doses never go below 0. Invalid input gives "ERROR" in both
 * recommendation fields.
 */
var require = (function () {
    var modules = {};

    function number(value) {
        if (value === null || value === undefined || value === '' || value === 'null') return NaN;
        return parseFloat(value);
    }

    function round(value, half) {
        var step = half ? 0.5 : 1;
        return Math.round(value / step) * step;
    }

    function fixed(value) {
        return String(Math.round(value * 100) / 100);
    }

    function ratioFor(settings, type) {
        switch (String(type).toLowerCase()) {
            case 'breakfast': return number(settings.breakfast);
            case 'lunch': return number(settings.lunch);
            case 'dinner': return number(settings.dinner);
            default:
                // Snacks use the ratio of the meal nearest in the day: lunch's.
                return number(settings.lunch);
        }
    }

    function seconds(value) {
        var n = number(value);
        if (isNaN(n)) return NaN;
        // Entries without a reading time carry their timestamp in milliseconds.
        return n > 100000000000 ? n / 1000 : n;
    }

    function lastBedtimeDose(entries, time) {
        var best = null;
        var bestTime = -Infinity;
        for (var i = 0; i < (entries || []).length; i++) {
            var e = entries[i];
            if (!e || String(e.meal_type).toLowerCase() !== 'bedtime') continue;
            var t = seconds(e.reading_time);
            var given = number(e.insulin_given);
            if (isNaN(given) || isNaN(t) || (!isNaN(time) && t >= time)) continue;
            if (t > bestTime) {
                bestTime = t;
                best = given;
            }
        }
        return best;
    }

    modules.calculate = {
        calculate: function (settings, entries, time, type, bloodGlucose, carbs) {
            settings = settings || {};
            var half = settings.rounding_type === 'Half';
            var result = {
                reading_time: time,
                meal_type: type,
                blood_glucose: bloodGlucose,
                dietary_carbs: carbs
            };
            var dose;
            var ratio = null;
            if (String(type).toLowerCase() === 'bedtime') {
                var last = lastBedtimeDose(entries, seconds(time));
                dose = last !== null ? last : number(settings.initial_bedtime_dose);
            } else {
                var glucose = number(bloodGlucose);
                var grams = number(carbs);
                var cf = number(settings.correction_factor);
                var min = number(settings.target_min);
                var max = number(settings.target_max);
                ratio = ratioFor(settings, type);
                if (isNaN(glucose) || isNaN(grams) || isNaN(cf) || cf <= 0 || isNaN(min) || isNaN(max)
                        || isNaN(ratio) || ratio <= 0) {
                    dose = NaN;
                } else {
                    var correction = 0;
                    if (glucose > max) correction = (glucose - max) / cf;
                    else if (glucose < min) correction = (glucose - min) / cf;
                    dose = grams / ratio + correction;
                }
            }
            if (isNaN(dose)) {
                result.insulin_recommended = 'ERROR';
                result.insulin_recommended_rounded = 'ERROR';
            } else {
                dose = Math.max(0, dose);
                result.insulin_recommended = fixed(dose);
                result.insulin_recommended_rounded = String(round(dose, half));
            }
            // Bedtime covers no carbohydrate, so its ratio is 0.
            result.insulin_carb_ratio = ratio === null || isNaN(ratio) ? '0' : String(ratio);
            return JSON.stringify(result);
        }
    };

    return function (name) {
        var module = modules[name];
        if (!module) throw new Error('Cannot find module ' + name);
        return module;
    };
})();
