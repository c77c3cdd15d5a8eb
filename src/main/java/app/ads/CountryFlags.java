/*
 * Resolves a short code string to a flag drawable resource id. One static table pairs lower-case
 * string keys with drawables. Each key is two letters plus a "_flag" suffix, apart from a generic
 * "all_flag" entry. getFlagResource normalises the caller's code into a key and reads that table,
 * and the static initializer builds the table before any lookup can run. Input that does not end
 * up exactly equal to a key gets the generic flag, and so does null.
 */
package app.ads;

import java.util.Locale;
import java.util.Map;

import gd.h_2;
import hd.c0_2;
import text.regex.g_2;
import ud.j_2;
import util.TimestampCompare;

import org.pelletix.android.client.R;

/**
 * Declared abstract and holding only static members, so it is used through the class itself and
 * can never be instantiated.
 */
public abstract class CountryFlags {
    /**
     * Each entry pairs a key with the drawable of the same name before the suffix, so a new flag
     * needs both a drawable resource and a matching entry here, or the R.drawable reference will
     * not compile. Keys stay lower-case to match the lower-casing applied to input before lookup.
     * Entries come in two styles in one argument list: an explicit h_2 wrapping a boxed Integer,
     * and TimestampCompare.pair taking a plain int. No key is the empty string, so the null-input
     * path in getFlagResource always misses and reaches the fallback.
     */
    public static final Object flagsByCode = c0_2.X(
    new h_2("ad_flag", Integer.valueOf(R.drawable.ad_flag)),
    new h_2("ae_flag", Integer.valueOf(R.drawable.ae_flag)),
    new h_2("af_flag", Integer.valueOf(R.drawable.af_flag)),
    new h_2("ag_flag", Integer.valueOf(R.drawable.ag_flag)),
    new h_2("ai_flag", Integer.valueOf(R.drawable.ai_flag)),
    new h_2("al_flag", Integer.valueOf(R.drawable.al_flag)),
    new h_2("all_flag", Integer.valueOf(R.drawable.all_flag)),
    new h_2("am_flag", Integer.valueOf(R.drawable.am_flag)),
    new h_2("an_flag", Integer.valueOf(R.drawable.an_flag)),
    new h_2("ao_flag", Integer.valueOf(R.drawable.ao_flag)),
    new h_2("aq_flag", Integer.valueOf(R.drawable.aq_flag)),
    new h_2("ar_flag", Integer.valueOf(R.drawable.ar_flag)),
    new h_2("as_flag", Integer.valueOf(R.drawable.as_flag)),
    new h_2("at_flag", Integer.valueOf(R.drawable.at_flag)),
    new h_2("au_flag", Integer.valueOf(R.drawable.au_flag)),
    new h_2("aw_flag", Integer.valueOf(R.drawable.aw_flag)),
    new h_2("ax_flag", Integer.valueOf(R.drawable.ax_flag)),
    new h_2("az_flag", Integer.valueOf(R.drawable.az_flag)),
    new h_2("ba_flag", Integer.valueOf(R.drawable.ba_flag)),
    new h_2("bb_flag", Integer.valueOf(R.drawable.bb_flag)),
    new h_2("bd_flag", Integer.valueOf(R.drawable.bd_flag)),
    new h_2("be_flag", Integer.valueOf(R.drawable.be_flag)),
    new h_2("bf_flag", Integer.valueOf(R.drawable.bf_flag)),
    new h_2("bg_flag", Integer.valueOf(R.drawable.bg_flag)),
    new h_2("bh_flag", Integer.valueOf(R.drawable.bh_flag)),
    new h_2("bi_flag", Integer.valueOf(R.drawable.bi_flag)),
    new h_2("bj_flag", Integer.valueOf(R.drawable.bj_flag)),
    new h_2("bl_flag", Integer.valueOf(R.drawable.bl_flag)),
    new h_2("bm_flag", Integer.valueOf(R.drawable.bm_flag)),
    new h_2("bn_flag", Integer.valueOf(R.drawable.bn_flag)),
    new h_2("bo_flag", Integer.valueOf(R.drawable.bo_flag)),
    new h_2("br_flag", Integer.valueOf(R.drawable.br_flag)),
    new h_2("bs_flag", Integer.valueOf(R.drawable.bs_flag)),
    new h_2("bt_flag", Integer.valueOf(R.drawable.bt_flag)),
    new h_2("bw_flag", Integer.valueOf(R.drawable.bw_flag)),
    new h_2("by_flag", Integer.valueOf(R.drawable.by_flag)),
    new h_2("bz_flag", Integer.valueOf(R.drawable.bz_flag)),
    new h_2("ca_flag", Integer.valueOf(R.drawable.ca_flag)),
    new h_2("cc_flag", Integer.valueOf(R.drawable.cc_flag)),
    new h_2("cd_flag", Integer.valueOf(R.drawable.cd_flag)),
    new h_2("cf_flag", Integer.valueOf(R.drawable.cf_flag)),
    new h_2("cg_flag", Integer.valueOf(R.drawable.cg_flag)),
    new h_2("ch_flag", Integer.valueOf(R.drawable.ch_flag)),
    new h_2("ci_flag", Integer.valueOf(R.drawable.ci_flag)),
    new h_2("ck_flag", Integer.valueOf(R.drawable.ck_flag)),
    new h_2("cl_flag", Integer.valueOf(R.drawable.cl_flag)),
    new h_2("cm_flag", Integer.valueOf(R.drawable.cm_flag)),
    new h_2("cn_flag", Integer.valueOf(R.drawable.cn_flag)),
    new h_2("co_flag", Integer.valueOf(R.drawable.co_flag)),
    new h_2("cr_flag", Integer.valueOf(R.drawable.cr_flag)),
    new h_2("cu_flag", Integer.valueOf(R.drawable.cu_flag)),
    TimestampCompare.pair("cv_flag", R.drawable.cv_flag),
    TimestampCompare.pair("cw_flag", R.drawable.cw_flag),
    TimestampCompare.pair("cx_flag", R.drawable.cx_flag),
    TimestampCompare.pair("cy_flag", R.drawable.cy_flag),
    TimestampCompare.pair("cz_flag", R.drawable.cz_flag),
    TimestampCompare.pair("de_flag", R.drawable.de_flag),
    TimestampCompare.pair("dj_flag", R.drawable.dj_flag),
    TimestampCompare.pair("dk_flag", R.drawable.dk_flag),
    TimestampCompare.pair("dm_flag", R.drawable.dm_flag),
    TimestampCompare.pair("do_flag", R.drawable.do_flag),
    TimestampCompare.pair("dz_flag", R.drawable.dz_flag),
    TimestampCompare.pair("ec_flag", R.drawable.ec_flag),
    TimestampCompare.pair("ee_flag", R.drawable.ee_flag),
    TimestampCompare.pair("eg_flag", R.drawable.eg_flag),
    TimestampCompare.pair("eh_flag", R.drawable.eh_flag),
    TimestampCompare.pair("er_flag", R.drawable.er_flag),
    TimestampCompare.pair("es_flag", R.drawable.es_flag),
    TimestampCompare.pair("et_flag", R.drawable.et_flag),
    TimestampCompare.pair("eu_flag", R.drawable.eu_flag),
    TimestampCompare.pair("fi_flag", R.drawable.fi_flag),
    TimestampCompare.pair("fj_flag", R.drawable.fj_flag),
    TimestampCompare.pair("fk_flag", R.drawable.fk_flag),
    TimestampCompare.pair("fm_flag", R.drawable.fm_flag),
    TimestampCompare.pair("fo_flag", R.drawable.fo_flag),
    TimestampCompare.pair("fr_flag", R.drawable.fr_flag),
    TimestampCompare.pair("ga_flag", R.drawable.ga_flag),
    TimestampCompare.pair("gb_flag", R.drawable.gb_flag),
    TimestampCompare.pair("gd_flag", R.drawable.gd_flag),
    TimestampCompare.pair("ge_flag", R.drawable.ge_flag),
    TimestampCompare.pair("gg_flag", R.drawable.gg_flag),
    TimestampCompare.pair("gi_flag", R.drawable.gi_flag),
    TimestampCompare.pair("gl_flag", R.drawable.gl_flag),
    TimestampCompare.pair("gm_flag", R.drawable.gm_flag),
    TimestampCompare.pair("gn_flag", R.drawable.gn_flag),
    TimestampCompare.pair("gq_flag", R.drawable.gq_flag),
    TimestampCompare.pair("gr_flag", R.drawable.gr_flag),
    TimestampCompare.pair("gs_flag", R.drawable.gs_flag),
    TimestampCompare.pair("gt_flag", R.drawable.gt_flag),
    TimestampCompare.pair("gu_flag", R.drawable.gu_flag),
    TimestampCompare.pair("gw_flag", R.drawable.gw_flag),
    TimestampCompare.pair("gy_flag", R.drawable.gy_flag),
    TimestampCompare.pair("hk_flag", R.drawable.hk_flag),
    TimestampCompare.pair("hn_flag", R.drawable.hn_flag),
    TimestampCompare.pair("hr_flag", R.drawable.hr_flag),
    TimestampCompare.pair("ht_flag", R.drawable.ht_flag),
    TimestampCompare.pair("hu_flag", R.drawable.hu_flag),
    TimestampCompare.pair("ic_flag", R.drawable.ic_flag),
    TimestampCompare.pair("id_flag", R.drawable.id_flag),
    TimestampCompare.pair("ie_flag", R.drawable.ie_flag),
    TimestampCompare.pair("il_flag", R.drawable.il_flag),
    TimestampCompare.pair("im_flag", R.drawable.im_flag),
    TimestampCompare.pair("in_flag", R.drawable.in_flag),
    TimestampCompare.pair("iq_flag", R.drawable.iq_flag),
    TimestampCompare.pair("ir_flag", R.drawable.ir_flag),
    TimestampCompare.pair("is_flag", R.drawable.is_flag),
    TimestampCompare.pair("it_flag", R.drawable.it_flag),
    TimestampCompare.pair("je_flag", R.drawable.je_flag),
    TimestampCompare.pair("jm_flag", R.drawable.jm_flag),
    TimestampCompare.pair("jo_flag", R.drawable.jo_flag),
    TimestampCompare.pair("jp_flag", R.drawable.jp_flag),
    TimestampCompare.pair("ke_flag", R.drawable.ke_flag),
    TimestampCompare.pair("kg_flag", R.drawable.kg_flag),
    TimestampCompare.pair("kh_flag", R.drawable.kh_flag),
    TimestampCompare.pair("ki_flag", R.drawable.ki_flag),
    TimestampCompare.pair("km_flag", R.drawable.km_flag),
    TimestampCompare.pair("kn_flag", R.drawable.kn_flag),
    TimestampCompare.pair("kp_flag", R.drawable.kp_flag),
    TimestampCompare.pair("kr_flag", R.drawable.kr_flag),
    TimestampCompare.pair("kw_flag", R.drawable.kw_flag),
    TimestampCompare.pair("ky_flag", R.drawable.ky_flag),
    TimestampCompare.pair("kz_flag", R.drawable.kz_flag),
    TimestampCompare.pair("la_flag", R.drawable.la_flag),
    TimestampCompare.pair("lb_flag", R.drawable.lb_flag),
    TimestampCompare.pair("lc_flag", R.drawable.lc_flag),
    TimestampCompare.pair("li_flag", R.drawable.li_flag),
    TimestampCompare.pair("lk_flag", R.drawable.lk_flag),
    TimestampCompare.pair("lr_flag", R.drawable.lr_flag),
    TimestampCompare.pair("ls_flag", R.drawable.ls_flag),
    TimestampCompare.pair("lt_flag", R.drawable.lt_flag),
    TimestampCompare.pair("lu_flag", R.drawable.lu_flag),
    TimestampCompare.pair("lv_flag", R.drawable.lv_flag),
    TimestampCompare.pair("ly_flag", R.drawable.ly_flag),
    TimestampCompare.pair("ma_flag", R.drawable.ma_flag),
    TimestampCompare.pair("mc_flag", R.drawable.mc_flag),
    TimestampCompare.pair("md_flag", R.drawable.md_flag),
    TimestampCompare.pair("me_flag", R.drawable.me_flag),
    TimestampCompare.pair("mf_flag", R.drawable.mf_flag),
    TimestampCompare.pair("mg_flag", R.drawable.mg_flag),
    TimestampCompare.pair("mh_flag", R.drawable.mh_flag),
    TimestampCompare.pair("mk_flag", R.drawable.mk_flag),
    TimestampCompare.pair("ml_flag", R.drawable.ml_flag),
    TimestampCompare.pair("mm_flag", R.drawable.mm_flag),
    TimestampCompare.pair("mn_flag", R.drawable.mn_flag),
    TimestampCompare.pair("mo_flag", R.drawable.mo_flag),
    TimestampCompare.pair("mp_flag", R.drawable.mp_flag),
    TimestampCompare.pair("mq_flag", R.drawable.mq_flag),
    TimestampCompare.pair("mr_flag", R.drawable.mr_flag),
    TimestampCompare.pair("ms_flag", R.drawable.ms_flag),
    TimestampCompare.pair("mt_flag", R.drawable.mt_flag),
    TimestampCompare.pair("mu_flag", R.drawable.mu_flag),
    TimestampCompare.pair("mv_flag", R.drawable.mv_flag),
    TimestampCompare.pair("mw_flag", R.drawable.mw_flag),
    TimestampCompare.pair("mx_flag", R.drawable.mx_flag),
    TimestampCompare.pair("my_flag", R.drawable.my_flag),
    TimestampCompare.pair("mz_flag", R.drawable.mz_flag),
    TimestampCompare.pair("na_flag", R.drawable.na_flag),
    TimestampCompare.pair("nc_flag", R.drawable.nc_flag),
    TimestampCompare.pair("ne_flag", R.drawable.ne_flag),
    TimestampCompare.pair("nf_flag", R.drawable.nf_flag),
    TimestampCompare.pair("ng_flag", R.drawable.ng_flag),
    TimestampCompare.pair("ni_flag", R.drawable.ni_flag),
    TimestampCompare.pair("nl_flag", R.drawable.nl_flag),
    TimestampCompare.pair("no_flag", R.drawable.no_flag),
    TimestampCompare.pair("np_flag", R.drawable.np_flag),
    TimestampCompare.pair("nr_flag", R.drawable.nr_flag),
    TimestampCompare.pair("nu_flag", R.drawable.nu_flag),
    TimestampCompare.pair("nz_flag", R.drawable.nz_flag),
    TimestampCompare.pair("om_flag", R.drawable.om_flag),
    TimestampCompare.pair("pa_flag", R.drawable.pa_flag),
    TimestampCompare.pair("pe_flag", R.drawable.pe_flag),
    TimestampCompare.pair("pf_flag", R.drawable.pf_flag),
    TimestampCompare.pair("pg_flag", R.drawable.pg_flag),
    TimestampCompare.pair("ph_flag", R.drawable.ph_flag),
    TimestampCompare.pair("pk_flag", R.drawable.pk_flag),
    TimestampCompare.pair("pl_flag", R.drawable.pl_flag),
    TimestampCompare.pair("pn_flag", R.drawable.pn_flag),
    TimestampCompare.pair("pr_flag", R.drawable.pr_flag),
    TimestampCompare.pair("ps_flag", R.drawable.ps_flag),
    TimestampCompare.pair("pt_flag", R.drawable.pt_flag),
    TimestampCompare.pair("pw_flag", R.drawable.pw_flag),
    TimestampCompare.pair("py_flag", R.drawable.py_flag),
    TimestampCompare.pair("qa_flag", R.drawable.qa_flag),
    TimestampCompare.pair("ro_flag", R.drawable.ro_flag),
    TimestampCompare.pair("rs_flag", R.drawable.rs_flag),
    TimestampCompare.pair("ru_flag", R.drawable.ru_flag),
    TimestampCompare.pair("rw_flag", R.drawable.rw_flag),
    TimestampCompare.pair("sa_flag", R.drawable.sa_flag),
    TimestampCompare.pair("sb_flag", R.drawable.sb_flag),
    TimestampCompare.pair("sc_flag", R.drawable.sc_flag),
    TimestampCompare.pair("sd_flag", R.drawable.sd_flag),
    TimestampCompare.pair("se_flag", R.drawable.se_flag),
    TimestampCompare.pair("sg_flag", R.drawable.sg_flag),
    TimestampCompare.pair("sh_flag", R.drawable.sh_flag),
    TimestampCompare.pair("si_flag", R.drawable.si_flag),
    TimestampCompare.pair("sk_flag", R.drawable.sk_flag),
    TimestampCompare.pair("sl_flag", R.drawable.sl_flag),
    TimestampCompare.pair("sm_flag", R.drawable.sm_flag),
    TimestampCompare.pair("sn_flag", R.drawable.sn_flag),
    TimestampCompare.pair("so_flag", R.drawable.so_flag),
    TimestampCompare.pair("sr_flag", R.drawable.sr_flag),
    TimestampCompare.pair("ss_flag", R.drawable.ss_flag),
    TimestampCompare.pair("st_flag", R.drawable.st_flag),
    TimestampCompare.pair("sv_flag", R.drawable.sv_flag),
    TimestampCompare.pair("sy_flag", R.drawable.sy_flag),
    TimestampCompare.pair("sz_flag", R.drawable.sz_flag),
    TimestampCompare.pair("tc_flag", R.drawable.tc_flag),
    TimestampCompare.pair("td_flag", R.drawable.td_flag),
    TimestampCompare.pair("tf_flag", R.drawable.tf_flag),
    TimestampCompare.pair("tg_flag", R.drawable.tg_flag),
    TimestampCompare.pair("th_flag", R.drawable.th_flag),
    TimestampCompare.pair("tj_flag", R.drawable.tj_flag),
    TimestampCompare.pair("tk_flag", R.drawable.tk_flag),
    TimestampCompare.pair("tl_flag", R.drawable.tl_flag),
    TimestampCompare.pair("tm_flag", R.drawable.tm_flag),
    TimestampCompare.pair("tn_flag", R.drawable.tn_flag),
    TimestampCompare.pair("to_flag", R.drawable.to_flag),
    TimestampCompare.pair("tr_flag", R.drawable.tr_flag),
    TimestampCompare.pair("tt_flag", R.drawable.tt_flag),
    TimestampCompare.pair("tv_flag", R.drawable.tv_flag),
    TimestampCompare.pair("tw_flag", R.drawable.tw_flag),
    TimestampCompare.pair("tz_flag", R.drawable.tz_flag),
    TimestampCompare.pair("ua_flag", R.drawable.ua_flag),
    TimestampCompare.pair("ug_flag", R.drawable.ug_flag),
    TimestampCompare.pair("uk_flag", R.drawable.uk_flag),
    TimestampCompare.pair("us_flag", R.drawable.us_flag),
    TimestampCompare.pair("uy_flag", R.drawable.uy_flag),
    TimestampCompare.pair("uz_flag", R.drawable.uz_flag),
    TimestampCompare.pair("va_flag", R.drawable.va_flag),
    TimestampCompare.pair("vc_flag", R.drawable.vc_flag),
    TimestampCompare.pair("ve_flag", R.drawable.ve_flag),
    TimestampCompare.pair("vg_flag", R.drawable.vg_flag),
    TimestampCompare.pair("vi_flag", R.drawable.vi_flag),
    TimestampCompare.pair("vn_flag", R.drawable.vn_flag),
    TimestampCompare.pair("vu_flag", R.drawable.vu_flag),
    TimestampCompare.pair("wf_flag", R.drawable.wf_flag),
    TimestampCompare.pair("ws_flag", R.drawable.ws_flag),
    TimestampCompare.pair("ye_flag", R.drawable.ye_flag),
    TimestampCompare.pair("yt_flag", R.drawable.yt_flag),
    TimestampCompare.pair("za_flag", R.drawable.za_flag),
    TimestampCompare.pair("zm_flag", R.drawable.zm_flag),
    TimestampCompare.pair("zw_flag", R.drawable.zw_flag)
);

    /**
     * Returns a drawable id for any code, including null. A null argument becomes the empty key,
     * and any key not found in the table yields R.drawable.all_flag. Example: null skips all
     * string work, becomes "" at the empty-check, misses the table and returns all_flag.
     */
    public static int getFlagResource(String countryCode) {
        String code;
        // Kept as the boxed Integer so that a missing entry shows up as null instead of a default
        // number.
        Integer resId;
        // The null check short-circuits first, so g_2.m0 is only ever called with a non-null
        // argument; its result is converted with toString before the case and suffix steps.
        String baseName = countryCode != null ? g_2.m0(countryCode).toString() : null;
        if (baseName != null) {
            j_2.e(Locale.ROOT, "ROOT");
            // Locale.ROOT keeps the result independent of the device language. Under a Turkish
            // default locale a plain toLowerCase would turn "IN" into a string with a dotless ı,
            // which would miss the intended entry.
            String lower = baseName.toLowerCase(Locale.ROOT);
            j_2.e(lower, "toLowerCase(...)");
            // The lower-cased name goes to g_2.Z together with the ".png" string, and that result
            // is the exact key used for the lookup, so it must come out in the stored xx_flag form
            // for a flag to be found.
            code = g_2.Z(lower, ".png");
        } else {
            code = null;
        }
        // Covers both a null argument and a null result from the suffix step, so the map read
        // below always receives a non-null key.
        if (code == null) {
            code = "";
        }
        // The raw cast is needed because the table field is declared as Object. Values are cast to
        // Integer on the next line, so every entry's value has to be an Integer or the read throws
        // ClassCastException.
        Map map = (Map) flagsByCode;
        // Map.get returns null when the key is absent, and that null is how an unknown code is
        // detected.
        resId = (Integer) map.get(code);
        // Unknown codes fall back to the generic flag
        return resId != null ? resId.intValue() : R.drawable.all_flag;
    }
}
