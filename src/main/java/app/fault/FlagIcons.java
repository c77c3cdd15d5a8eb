/*
 * Turns a flag name string into an Android drawable resource id, falling back to the drawable
 * R.drawable.all_flag when nothing matches. One static table, filled once when the class is first
 * loaded, pairs each lower-case key of the form "xx_flag" with the drawable of the same name.
 * getFlagResId cleans up the caller's string and looks it up in that table. Only that fixed table
 * is shared, and callers need no setup or call order; a caller's text must already spell the
 * "_flag" part, since the method never adds it.
 */
package app.fault;

import java.util.Locale;
import java.util.Map;

import org.pelletix.android.client.R;

import text.StringTrim;

/**
 * Holds only static members, and being abstract it cannot be instantiated directly, so callers use
 * FlagIcons.getFlagResId and FlagIcons.flagsByCode through the class name.
 */
public abstract class FlagIcons {

    /**
     * Lookup table from lower-case keys such as "us_flag" to drawable ids, built once in the
     * static initializer and not changed by any code in this class. Its declared type is Object,
     * so the lookup below casts it to a Map before reading, and any other reader must do the same.
     * The key "all_flag" is an entry of its own and is also the id returned when a lookup misses.
     * Each key is unique and matches its drawable's name. Entries up to "cu_flag" are built with
     * new tuples.Pair, and the rest through com.bumptech.glide.e_2.F with the same two arguments.
     * Keys run in alphabetical order, which makes a given code quick to find by eye.
     */
    public static final Object flagsByCode = collections.Maps.mapOf(
            new tuples.Pair("ad_flag", R.drawable.ad_flag),
            new tuples.Pair("ae_flag", R.drawable.ae_flag),
            new tuples.Pair("af_flag", R.drawable.af_flag),
            new tuples.Pair("ag_flag", R.drawable.ag_flag),
            new tuples.Pair("ai_flag", R.drawable.ai_flag),
            new tuples.Pair("al_flag", R.drawable.al_flag),
            new tuples.Pair("all_flag", R.drawable.all_flag),
            new tuples.Pair("am_flag", R.drawable.am_flag),
            new tuples.Pair("an_flag", R.drawable.an_flag),
            new tuples.Pair("ao_flag", R.drawable.ao_flag),
            new tuples.Pair("aq_flag", R.drawable.aq_flag),
            new tuples.Pair("ar_flag", R.drawable.ar_flag),
            new tuples.Pair("as_flag", R.drawable.as_flag),
            new tuples.Pair("at_flag", R.drawable.at_flag),
            new tuples.Pair("au_flag", R.drawable.au_flag),
            new tuples.Pair("aw_flag", R.drawable.aw_flag),
            new tuples.Pair("ax_flag", R.drawable.ax_flag),
            new tuples.Pair("az_flag", R.drawable.az_flag),
            new tuples.Pair("ba_flag", R.drawable.ba_flag),
            new tuples.Pair("bb_flag", R.drawable.bb_flag),
            new tuples.Pair("bd_flag", R.drawable.bd_flag),
            new tuples.Pair("be_flag", R.drawable.be_flag),
            new tuples.Pair("bf_flag", R.drawable.bf_flag),
            new tuples.Pair("bg_flag", R.drawable.bg_flag),
            new tuples.Pair("bh_flag", R.drawable.bh_flag),
            new tuples.Pair("bi_flag", R.drawable.bi_flag),
            new tuples.Pair("bj_flag", R.drawable.bj_flag),
            new tuples.Pair("bl_flag", R.drawable.bl_flag),
            new tuples.Pair("bm_flag", R.drawable.bm_flag),
            new tuples.Pair("bn_flag", R.drawable.bn_flag),
            new tuples.Pair("bo_flag", R.drawable.bo_flag),
            new tuples.Pair("br_flag", R.drawable.br_flag),
            new tuples.Pair("bs_flag", R.drawable.bs_flag),
            new tuples.Pair("bt_flag", R.drawable.bt_flag),
            new tuples.Pair("bw_flag", R.drawable.bw_flag),
            new tuples.Pair("by_flag", R.drawable.by_flag),
            new tuples.Pair("bz_flag", R.drawable.bz_flag),
            new tuples.Pair("ca_flag", R.drawable.ca_flag),
            new tuples.Pair("cc_flag", R.drawable.cc_flag),
            new tuples.Pair("cd_flag", R.drawable.cd_flag),
            new tuples.Pair("cf_flag", R.drawable.cf_flag),
            new tuples.Pair("cg_flag", R.drawable.cg_flag),
            new tuples.Pair("ch_flag", R.drawable.ch_flag),
            new tuples.Pair("ci_flag", R.drawable.ci_flag),
            new tuples.Pair("ck_flag", R.drawable.ck_flag),
            new tuples.Pair("cl_flag", R.drawable.cl_flag),
            new tuples.Pair("cm_flag", R.drawable.cm_flag),
            new tuples.Pair("cn_flag", R.drawable.cn_flag),
            new tuples.Pair("co_flag", R.drawable.co_flag),
            new tuples.Pair("cr_flag", R.drawable.cr_flag),
            new tuples.Pair("cu_flag", R.drawable.cu_flag),
            com.bumptech.glide.e_2.F("cv_flag", R.drawable.cv_flag),
            com.bumptech.glide.e_2.F("cw_flag", R.drawable.cw_flag),
            com.bumptech.glide.e_2.F("cx_flag", R.drawable.cx_flag),
            com.bumptech.glide.e_2.F("cy_flag", R.drawable.cy_flag),
            com.bumptech.glide.e_2.F("cz_flag", R.drawable.cz_flag),
            com.bumptech.glide.e_2.F("de_flag", R.drawable.de_flag),
            com.bumptech.glide.e_2.F("dj_flag", R.drawable.dj_flag),
            com.bumptech.glide.e_2.F("dk_flag", R.drawable.dk_flag),
            com.bumptech.glide.e_2.F("dm_flag", R.drawable.dm_flag),
            com.bumptech.glide.e_2.F("do_flag", R.drawable.do_flag),
            com.bumptech.glide.e_2.F("dz_flag", R.drawable.dz_flag),
            com.bumptech.glide.e_2.F("ec_flag", R.drawable.ec_flag),
            com.bumptech.glide.e_2.F("ee_flag", R.drawable.ee_flag),
            com.bumptech.glide.e_2.F("eg_flag", R.drawable.eg_flag),
            com.bumptech.glide.e_2.F("eh_flag", R.drawable.eh_flag),
            com.bumptech.glide.e_2.F("er_flag", R.drawable.er_flag),
            com.bumptech.glide.e_2.F("es_flag", R.drawable.es_flag),
            com.bumptech.glide.e_2.F("et_flag", R.drawable.et_flag),
            com.bumptech.glide.e_2.F("eu_flag", R.drawable.eu_flag),
            com.bumptech.glide.e_2.F("fi_flag", R.drawable.fi_flag),
            com.bumptech.glide.e_2.F("fj_flag", R.drawable.fj_flag),
            com.bumptech.glide.e_2.F("fk_flag", R.drawable.fk_flag),
            com.bumptech.glide.e_2.F("fm_flag", R.drawable.fm_flag),
            com.bumptech.glide.e_2.F("fo_flag", R.drawable.fo_flag),
            com.bumptech.glide.e_2.F("fr_flag", R.drawable.fr_flag),
            com.bumptech.glide.e_2.F("ga_flag", R.drawable.ga_flag),
            com.bumptech.glide.e_2.F("gb_flag", R.drawable.gb_flag),
            com.bumptech.glide.e_2.F("gd_flag", R.drawable.gd_flag),
            com.bumptech.glide.e_2.F("ge_flag", R.drawable.ge_flag),
            com.bumptech.glide.e_2.F("gg_flag", R.drawable.gg_flag),
            com.bumptech.glide.e_2.F("gi_flag", R.drawable.gi_flag),
            com.bumptech.glide.e_2.F("gl_flag", R.drawable.gl_flag),
            com.bumptech.glide.e_2.F("gm_flag", R.drawable.gm_flag),
            com.bumptech.glide.e_2.F("gn_flag", R.drawable.gn_flag),
            com.bumptech.glide.e_2.F("gq_flag", R.drawable.gq_flag),
            com.bumptech.glide.e_2.F("gr_flag", R.drawable.gr_flag),
            com.bumptech.glide.e_2.F("gs_flag", R.drawable.gs_flag),
            com.bumptech.glide.e_2.F("gt_flag", R.drawable.gt_flag),
            com.bumptech.glide.e_2.F("gu_flag", R.drawable.gu_flag),
            com.bumptech.glide.e_2.F("gw_flag", R.drawable.gw_flag),
            com.bumptech.glide.e_2.F("gy_flag", R.drawable.gy_flag),
            com.bumptech.glide.e_2.F("hk_flag", R.drawable.hk_flag),
            com.bumptech.glide.e_2.F("hn_flag", R.drawable.hn_flag),
            com.bumptech.glide.e_2.F("hr_flag", R.drawable.hr_flag),
            com.bumptech.glide.e_2.F("ht_flag", R.drawable.ht_flag),
            com.bumptech.glide.e_2.F("hu_flag", R.drawable.hu_flag),
            com.bumptech.glide.e_2.F("ic_flag", R.drawable.ic_flag),
            com.bumptech.glide.e_2.F("id_flag", R.drawable.id_flag),
            com.bumptech.glide.e_2.F("ie_flag", R.drawable.ie_flag),
            com.bumptech.glide.e_2.F("il_flag", R.drawable.il_flag),
            com.bumptech.glide.e_2.F("im_flag", R.drawable.im_flag),
            com.bumptech.glide.e_2.F("in_flag", R.drawable.in_flag),
            com.bumptech.glide.e_2.F("iq_flag", R.drawable.iq_flag),
            com.bumptech.glide.e_2.F("ir_flag", R.drawable.ir_flag),
            com.bumptech.glide.e_2.F("is_flag", R.drawable.is_flag),
            com.bumptech.glide.e_2.F("it_flag", R.drawable.it_flag),
            com.bumptech.glide.e_2.F("je_flag", R.drawable.je_flag),
            com.bumptech.glide.e_2.F("jm_flag", R.drawable.jm_flag),
            com.bumptech.glide.e_2.F("jo_flag", R.drawable.jo_flag),
            com.bumptech.glide.e_2.F("jp_flag", R.drawable.jp_flag),
            com.bumptech.glide.e_2.F("ke_flag", R.drawable.ke_flag),
            com.bumptech.glide.e_2.F("kg_flag", R.drawable.kg_flag),
            com.bumptech.glide.e_2.F("kh_flag", R.drawable.kh_flag),
            com.bumptech.glide.e_2.F("ki_flag", R.drawable.ki_flag),
            com.bumptech.glide.e_2.F("km_flag", R.drawable.km_flag),
            com.bumptech.glide.e_2.F("kn_flag", R.drawable.kn_flag),
            com.bumptech.glide.e_2.F("kp_flag", R.drawable.kp_flag),
            com.bumptech.glide.e_2.F("kr_flag", R.drawable.kr_flag),
            com.bumptech.glide.e_2.F("kw_flag", R.drawable.kw_flag),
            com.bumptech.glide.e_2.F("ky_flag", R.drawable.ky_flag),
            com.bumptech.glide.e_2.F("kz_flag", R.drawable.kz_flag),
            com.bumptech.glide.e_2.F("la_flag", R.drawable.la_flag),
            com.bumptech.glide.e_2.F("lb_flag", R.drawable.lb_flag),
            com.bumptech.glide.e_2.F("lc_flag", R.drawable.lc_flag),
            com.bumptech.glide.e_2.F("li_flag", R.drawable.li_flag),
            com.bumptech.glide.e_2.F("lk_flag", R.drawable.lk_flag),
            com.bumptech.glide.e_2.F("lr_flag", R.drawable.lr_flag),
            com.bumptech.glide.e_2.F("ls_flag", R.drawable.ls_flag),
            com.bumptech.glide.e_2.F("lt_flag", R.drawable.lt_flag),
            com.bumptech.glide.e_2.F("lu_flag", R.drawable.lu_flag),
            com.bumptech.glide.e_2.F("lv_flag", R.drawable.lv_flag),
            com.bumptech.glide.e_2.F("ly_flag", R.drawable.ly_flag),
            com.bumptech.glide.e_2.F("ma_flag", R.drawable.ma_flag),
            com.bumptech.glide.e_2.F("mc_flag", R.drawable.mc_flag),
            com.bumptech.glide.e_2.F("md_flag", R.drawable.md_flag),
            com.bumptech.glide.e_2.F("me_flag", R.drawable.me_flag),
            com.bumptech.glide.e_2.F("mf_flag", R.drawable.mf_flag),
            com.bumptech.glide.e_2.F("mg_flag", R.drawable.mg_flag),
            com.bumptech.glide.e_2.F("mh_flag", R.drawable.mh_flag),
            com.bumptech.glide.e_2.F("mk_flag", R.drawable.mk_flag),
            com.bumptech.glide.e_2.F("ml_flag", R.drawable.ml_flag),
            com.bumptech.glide.e_2.F("mm_flag", R.drawable.mm_flag),
            com.bumptech.glide.e_2.F("mn_flag", R.drawable.mn_flag),
            com.bumptech.glide.e_2.F("mo_flag", R.drawable.mo_flag),
            com.bumptech.glide.e_2.F("mp_flag", R.drawable.mp_flag),
            com.bumptech.glide.e_2.F("mq_flag", R.drawable.mq_flag),
            com.bumptech.glide.e_2.F("mr_flag", R.drawable.mr_flag),
            com.bumptech.glide.e_2.F("ms_flag", R.drawable.ms_flag),
            com.bumptech.glide.e_2.F("mt_flag", R.drawable.mt_flag),
            com.bumptech.glide.e_2.F("mu_flag", R.drawable.mu_flag),
            com.bumptech.glide.e_2.F("mv_flag", R.drawable.mv_flag),
            com.bumptech.glide.e_2.F("mw_flag", R.drawable.mw_flag),
            com.bumptech.glide.e_2.F("mx_flag", R.drawable.mx_flag),
            com.bumptech.glide.e_2.F("my_flag", R.drawable.my_flag),
            com.bumptech.glide.e_2.F("mz_flag", R.drawable.mz_flag),
            com.bumptech.glide.e_2.F("na_flag", R.drawable.na_flag),
            com.bumptech.glide.e_2.F("nc_flag", R.drawable.nc_flag),
            com.bumptech.glide.e_2.F("ne_flag", R.drawable.ne_flag),
            com.bumptech.glide.e_2.F("nf_flag", R.drawable.nf_flag),
            com.bumptech.glide.e_2.F("ng_flag", R.drawable.ng_flag),
            com.bumptech.glide.e_2.F("ni_flag", R.drawable.ni_flag),
            com.bumptech.glide.e_2.F("nl_flag", R.drawable.nl_flag),
            com.bumptech.glide.e_2.F("no_flag", R.drawable.no_flag),
            com.bumptech.glide.e_2.F("np_flag", R.drawable.np_flag),
            com.bumptech.glide.e_2.F("nr_flag", R.drawable.nr_flag),
            com.bumptech.glide.e_2.F("nu_flag", R.drawable.nu_flag),
            com.bumptech.glide.e_2.F("nz_flag", R.drawable.nz_flag),
            com.bumptech.glide.e_2.F("om_flag", R.drawable.om_flag),
            com.bumptech.glide.e_2.F("pa_flag", R.drawable.pa_flag),
            com.bumptech.glide.e_2.F("pe_flag", R.drawable.pe_flag),
            com.bumptech.glide.e_2.F("pf_flag", R.drawable.pf_flag),
            com.bumptech.glide.e_2.F("pg_flag", R.drawable.pg_flag),
            com.bumptech.glide.e_2.F("ph_flag", R.drawable.ph_flag),
            com.bumptech.glide.e_2.F("pk_flag", R.drawable.pk_flag),
            com.bumptech.glide.e_2.F("pl_flag", R.drawable.pl_flag),
            com.bumptech.glide.e_2.F("pn_flag", R.drawable.pn_flag),
            com.bumptech.glide.e_2.F("pr_flag", R.drawable.pr_flag),
            com.bumptech.glide.e_2.F("ps_flag", R.drawable.ps_flag),
            com.bumptech.glide.e_2.F("pt_flag", R.drawable.pt_flag),
            com.bumptech.glide.e_2.F("pw_flag", R.drawable.pw_flag),
            com.bumptech.glide.e_2.F("py_flag", R.drawable.py_flag),
            com.bumptech.glide.e_2.F("qa_flag", R.drawable.qa_flag),
            com.bumptech.glide.e_2.F("ro_flag", R.drawable.ro_flag),
            com.bumptech.glide.e_2.F("rs_flag", R.drawable.rs_flag),
            com.bumptech.glide.e_2.F("ru_flag", R.drawable.ru_flag),
            com.bumptech.glide.e_2.F("rw_flag", R.drawable.rw_flag),
            com.bumptech.glide.e_2.F("sa_flag", R.drawable.sa_flag),
            com.bumptech.glide.e_2.F("sb_flag", R.drawable.sb_flag),
            com.bumptech.glide.e_2.F("sc_flag", R.drawable.sc_flag),
            com.bumptech.glide.e_2.F("sd_flag", R.drawable.sd_flag),
            com.bumptech.glide.e_2.F("se_flag", R.drawable.se_flag),
            com.bumptech.glide.e_2.F("sg_flag", R.drawable.sg_flag),
            com.bumptech.glide.e_2.F("sh_flag", R.drawable.sh_flag),
            com.bumptech.glide.e_2.F("si_flag", R.drawable.si_flag),
            com.bumptech.glide.e_2.F("sk_flag", R.drawable.sk_flag),
            com.bumptech.glide.e_2.F("sl_flag", R.drawable.sl_flag),
            com.bumptech.glide.e_2.F("sm_flag", R.drawable.sm_flag),
            com.bumptech.glide.e_2.F("sn_flag", R.drawable.sn_flag),
            com.bumptech.glide.e_2.F("so_flag", R.drawable.so_flag),
            com.bumptech.glide.e_2.F("sr_flag", R.drawable.sr_flag),
            com.bumptech.glide.e_2.F("ss_flag", R.drawable.ss_flag),
            com.bumptech.glide.e_2.F("st_flag", R.drawable.st_flag),
            com.bumptech.glide.e_2.F("sv_flag", R.drawable.sv_flag),
            com.bumptech.glide.e_2.F("sy_flag", R.drawable.sy_flag),
            com.bumptech.glide.e_2.F("sz_flag", R.drawable.sz_flag),
            com.bumptech.glide.e_2.F("tc_flag", R.drawable.tc_flag),
            com.bumptech.glide.e_2.F("td_flag", R.drawable.td_flag),
            com.bumptech.glide.e_2.F("tf_flag", R.drawable.tf_flag),
            com.bumptech.glide.e_2.F("tg_flag", R.drawable.tg_flag),
            com.bumptech.glide.e_2.F("th_flag", R.drawable.th_flag),
            com.bumptech.glide.e_2.F("tj_flag", R.drawable.tj_flag),
            com.bumptech.glide.e_2.F("tk_flag", R.drawable.tk_flag),
            com.bumptech.glide.e_2.F("tl_flag", R.drawable.tl_flag),
            com.bumptech.glide.e_2.F("tm_flag", R.drawable.tm_flag),
            com.bumptech.glide.e_2.F("tn_flag", R.drawable.tn_flag),
            com.bumptech.glide.e_2.F("to_flag", R.drawable.to_flag),
            com.bumptech.glide.e_2.F("tr_flag", R.drawable.tr_flag),
            com.bumptech.glide.e_2.F("tt_flag", R.drawable.tt_flag),
            com.bumptech.glide.e_2.F("tv_flag", R.drawable.tv_flag),
            com.bumptech.glide.e_2.F("tw_flag", R.drawable.tw_flag),
            com.bumptech.glide.e_2.F("tz_flag", R.drawable.tz_flag),
            com.bumptech.glide.e_2.F("ua_flag", R.drawable.ua_flag),
            com.bumptech.glide.e_2.F("ug_flag", R.drawable.ug_flag),
            com.bumptech.glide.e_2.F("uk_flag", R.drawable.uk_flag),
            com.bumptech.glide.e_2.F("us_flag", R.drawable.us_flag),
            com.bumptech.glide.e_2.F("uy_flag", R.drawable.uy_flag),
            com.bumptech.glide.e_2.F("uz_flag", R.drawable.uz_flag),
            com.bumptech.glide.e_2.F("va_flag", R.drawable.va_flag),
            com.bumptech.glide.e_2.F("vc_flag", R.drawable.vc_flag),
            com.bumptech.glide.e_2.F("ve_flag", R.drawable.ve_flag),
            com.bumptech.glide.e_2.F("vg_flag", R.drawable.vg_flag),
            com.bumptech.glide.e_2.F("vi_flag", R.drawable.vi_flag),
            com.bumptech.glide.e_2.F("vn_flag", R.drawable.vn_flag),
            com.bumptech.glide.e_2.F("vu_flag", R.drawable.vu_flag),
            com.bumptech.glide.e_2.F("wf_flag", R.drawable.wf_flag),
            com.bumptech.glide.e_2.F("ws_flag", R.drawable.ws_flag),
            com.bumptech.glide.e_2.F("ye_flag", R.drawable.ye_flag),
            com.bumptech.glide.e_2.F("yt_flag", R.drawable.yt_flag),
            com.bumptech.glide.e_2.F("za_flag", R.drawable.za_flag),
            com.bumptech.glide.e_2.F("zm_flag", R.drawable.zm_flag),
            com.bumptech.glide.e_2.F("zw_flag", R.drawable.zw_flag)
    );

    // Trims and lower-cases the name and drops a trailing ".png" before the lookup.
    public static int getFlagResId(String countryCode) {
        // Starts as the empty string so a null argument skips the cleanup below and still reaches
        // the lookup; no listed key is empty, so null input ends at the all_flag fallback instead
        // of throwing.
        String key = "";

        // Only a non-null argument is trimmed, lower-cased and stripped, because each of those
        // calls would otherwise run on null.
        if (countryCode != null) {
            // Trimming comes first so that surrounding spaces cannot hide the ".png" ending: with
            // " us_flag.png " the string would end in a space and the suffix step would leave it
            // whole. The result is turned into a String for the String calls that follow.
            String normalized = StringTrim.trim(countryCode).toString();
            // Lower-casing runs before the suffix step so an upper-case ending is caught as well:
            // "DE_FLAG.PNG" becomes "de_flag.png" and then "de_flag". Locale.ROOT keeps the result
            // the same on every device; under a Turkish default locale a plain toLowerCase() would
            // turn "IT_FLAG" into a string starting with a dotless i, which matches no key.
            normalized = normalized.toLowerCase(Locale.ROOT);
            // Drops a trailing ".png" so a file-style name such as "fr_flag.png" finds the entry
            // "fr_flag". Only the ending is affected; a name without it passes through, so
            // "fr_flag" and "fr_flag.png" reach the same entry. Worked case: "  Us_Flag.png "
            // trims to "Us_Flag.png", lower-cases to "us_flag.png" and leaves "us_flag", which
            // maps to R.drawable.us_flag.
            String name = StringTrim.removeSuffix(normalized, ".png");
            // A null result from the suffix step falls back to the empty key, so the lookup below
            // never receives null and such input ends at the all_flag fallback.
            key = name != null ? name : "";
        }

        // The table is read through a cast to Map because its field type is Object. A key that is
        // not in the table, such as a bare "us" with no "_flag" part, gives null here and not an
        // exception.
        Integer resId = ((Map<Object, Integer>) flagsByCode).get(key);
        // The null check must come before the return, because returning resId as an int unboxes it
        // and would throw a NullPointerException for a missing key.
        if (resId != null) {
            // The Integer is unboxed to the int drawable id the caller receives.
            return resId;
        }
        // Every miss ends here, including null or blank input and names without the "_flag" part.
        // Either way the caller gets a drawable id from this table and never a missing value, so a
        // caller cannot tell a miss from an explicit "all_flag" request by the result alone.
        return R.drawable.all_flag;
    }
}
