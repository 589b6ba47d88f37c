/*
 * Maps bracketed private-use emoji tokens such as "[ue011]" to bracketed Unicode code-point tokens
 * such as "[u270c]", which PushMultiStyle.unicode2String then turns into characters. The table is
 * filled once in the constructor, partly depending on the API level, and afterwards only read
 * through trans.
 */
package com.pelvolin.ui.push.manager;

import android.os.Build;

import java.util.HashMap;

public class SBUnicode2Unified {
	/**
	 * Keys and values are lower-case "[uXXXX]" tokens; trans lowercases its input, so lookups
	 * ignore case.
	 */
	private HashMap<String,String> sb2UnifMap;
	public SBUnicode2Unified(){
		sb2UnifMap=new HashMap<String, String>();
		// Filled before any trans call, since the constructor is the only caller of init.
		init();
	}
	/**
	 * Later puts overwrite earlier ones for the same key; the repeated keys here carry identical
	 * values, so their order does not change the result.
	 */
	private void init(){
		// Keys fall in the U+E000 private-use range; values are standard code points in hex with
		// three to five digits, which fits the pattern unicode2String matches.
		sb2UnifMap.put("[ue011]", "[u270c]");//耶
		sb2UnifMap.put("[ue00e]", "[u1f44d]");
		sb2UnifMap.put("[ue006]", "[u1f45a]");//T恤
		sb2UnifMap.put("[ue003]", "[u1f48b]");
		sb2UnifMap.put("[ue00d]", "[u1f44a]");
		// Repeats an earlier entry with the same value.
		sb2UnifMap.put("[ue00e]", "[u1f44d]");
		sb2UnifMap.put("[ue022]", "[u2764]");//心
		sb2UnifMap.put("[ue03e]", "[u1f3b5]");
		sb2UnifMap.put("[ue04e]", "[u1f47c]");//天使
		sb2UnifMap.put("[ue056]", "[u1f60b]");
		sb2UnifMap.put("[ue106]", "[u1f607]");
		sb2UnifMap.put("[ue107]", "[u1f61f]");
		sb2UnifMap.put("[ue111]", "[u1f48f]");
		sb2UnifMap.put("[ue115]", "[u1f3c3]");
		sb2UnifMap.put("[ue11d]", "[u1f525]");
		sb2UnifMap.put("[ue14c]", "[u1f4aa]");
		sb2UnifMap.put("[ue201]", "[u1f6b6]");
		sb2UnifMap.put("[ue230]", "[u1f448]");
		sb2UnifMap.put("[ue231]", "[u1f449]");
		sb2UnifMap.put("[ue253]", "[u1f481]");//弯腰
		sb2UnifMap.put("[ue31d]", "[u1f485]");//化妆
		sb2UnifMap.put("[ue31e]", "[u1f486]");//按摩头
		sb2UnifMap.put("[ue31f]", "[u1f487]");//美发
		sb2UnifMap.put("[ue327]", "[u1f496]");
		sb2UnifMap.put("[ue328]", "[u1f497]");
		sb2UnifMap.put("[ue329]", "[u1f498]");
		sb2UnifMap.put("[ue32a]", "[u1f499]");
		sb2UnifMap.put("[ue32b]", "[u1f49a]");
		sb2UnifMap.put("[ue32c]", "[u1f49b]");
		sb2UnifMap.put("[ue32d]", "[u1f49c]");
		sb2UnifMap.put("[ue32e]", "[u2728]");//星星
		sb2UnifMap.put("[ue330]", "[u1f4a8]");//出汗
		sb2UnifMap.put("[ue331]", "[u1f4a6]");//水滴
		sb2UnifMap.put("[ue335]", "[u1f31f]");//星星：中
		sb2UnifMap.put("[ue337]", "[u2755]");
		sb2UnifMap.put("[ue405]", "[u1f625]");
		sb2UnifMap.put("[ue409]", "[u1f445]");
		sb2UnifMap.put("[ue414]", "[u263a]");
		sb2UnifMap.put("[ue415]", "[u1f616]");
		sb2UnifMap.put("[ue417]", "[u1f60d]");
		sb2UnifMap.put("[ue418]", "[u1f60c]");
		sb2UnifMap.put("[ue41c]", "[u1f444]");
		sb2UnifMap.put("[ue41f]", "[u1f44f]");
		sb2UnifMap.put("[ue420]", "[u1f44c]");
		sb2UnifMap.put("[ue422]", "[u1f450]");
		sb2UnifMap.put("[ue423]", "[u1f634]");
		sb2UnifMap.put("[ue424]", "[u1f635]");
		sb2UnifMap.put("[ue425]", "[u1f491]");
		sb2UnifMap.put("[ue426]", "[u1f636]");
		sb2UnifMap.put("[ue427]", "[u1f63b]");
		sb2UnifMap.put("[ue428]", "[u1f46b]");
		sb2UnifMap.put("[ue429]", "[u1f46f]");//闪亮
		sb2UnifMap.put("[ue51c]", "[u1f478]");
		sb2UnifMap.put("[ue51f]", "[u1f483]");
		sb2UnifMap.put("[ue536]", "[u1f463]");//脚印
		sb2UnifMap.put("[ue030]", "[u1f338]");//樱花
		sb2UnifMap.put("[ue04a]", "[u2600]");//太阳
		sb2UnifMap.put("[ue04c]", "[u1f313]");//月亮
		sb2UnifMap.put("[ue110]", "[u1f331]");//苗芽
		sb2UnifMap.put("[ue118]", "[u1f341]");//枫叶
		sb2UnifMap.put("[ue13d]", "[u26a1]");
		sb2UnifMap.put("[ue303]", "[u1f33a]");
		sb2UnifMap.put("[ue306]", "[u1f490]");//花
		sb2UnifMap.put("[ue307]", "[u1f334]");//棕榈树
		sb2UnifMap.put("[ue447]", "[u1f343]");//叶子
		// Same key and value as an entry put above, so the map is unchanged.
		sb2UnifMap.put("[ue006]", "[u1f45a]");//T恤
		sb2UnifMap.put("[ue007]", "[u1f45e]");
		sb2UnifMap.put("[ue008]", "[u1f4f7]");//相机
		sb2UnifMap.put("[ue034]", "[u1f48d]");
		sb2UnifMap.put("[ue035]", "[u1f48e]");
		sb2UnifMap.put("[ue10e]", "[u1f451]");//皇冠
		sb2UnifMap.put("[ue112]", "[u1f381]");//礼物
		sb2UnifMap.put("[ue11e]", "[u1f4bc]");//公文包
		sb2UnifMap.put("[ue12f]", "[u1f4b0]");
		sb2UnifMap.put("[ue13e]", "[u1f460]");//高跟鞋
		sb2UnifMap.put("[ue142]", "[u1f4e2]");//喇叭
		sb2UnifMap.put("[ue302]", "[u1f454]");
		sb2UnifMap.put("[ue30c]", "[u1f37b]");//啤酒杯
		sb2UnifMap.put("[ue310]", "[u1f388]");//气球
		sb2UnifMap.put("[ue312]", "[u1f389]");//纸花
		sb2UnifMap.put("[ue314]", "[u1f380]");//蝴蝶结
		sb2UnifMap.put("[ue317]", "[u1f4e3]");//小喇叭
		sb2UnifMap.put("[ue319]", "[u1f457]");//裙子
		sb2UnifMap.put("[ue31a]", "[u1f461]");//女鞋
		sb2UnifMap.put("[ue31b]", "[u1f462]");//女士皮鞋
		sb2UnifMap.put("[ue31c]", "[u1f484]");//口红
		sb2UnifMap.put("[ue322]", "[u1f459]");//女士上衣
		sb2UnifMap.put("[ue323]", "[u1f45c]");
		sb2UnifMap.put("[ue325]", "[u1f514]");//铃铛
		sb2UnifMap.put("[ue34b]", "[u1f382]");
		sb2UnifMap.put("[ue437]", "[u1f49d]");//礼物心
		sb2UnifMap.put("[ue442]", "[u1f390]");//烟花
		sb2UnifMap.put("[ue43d]", "[u1f492]");
		sb2UnifMap.put("[ue501]", "[u1f3e9]");//酒店
		sb2UnifMap.put("[ue02b]", "[u1f557]");//闹钟8点
		sb2UnifMap.put("[ue02d]", "[u1f559]");//闹钟10点
		sb2UnifMap.put("[ue204]", "[u1f49f]");//心跳
		sb2UnifMap.put("[ue212]", "[u1f195]");//NEW
		
		// Build.VERSION.SDK is the API level as a string. Below API 19 ten extra keys map to the
		// code points of ASCII digits 0x30 to 0x39; from 19 on they are absent, trans returns them
		// unchanged and unicode2String converts the key's own private-use code point instead.
		if(Integer.parseInt(android.os.Build.VERSION.SDK) < 19){
			sb2UnifMap.put("[ue21c]", "[u0031]");//1
			sb2UnifMap.put("[ue21d]", "[u0032]");//2
			sb2UnifMap.put("[ue21e]", "[u0033]");//3
			sb2UnifMap.put("[ue21f]", "[u0034]");//4
			sb2UnifMap.put("[ue220]", "[u0035]");//5
			sb2UnifMap.put("[ue221]", "[u0036]");//6
			sb2UnifMap.put("[ue222]", "[u0037]");//7
			sb2UnifMap.put("[ue223]", "[u0038]");//8
			sb2UnifMap.put("[ue224]", "[u0039]");//9
			sb2UnifMap.put("[ue225]", "[u0030]");//0
		}
	}
	
	/**
	 * Returns the mapped token when the lower-cased input is a key, otherwise the input itself,
	 * including null. Example: "[UE011]" lowercases to "[ue011]" and returns "[u270c]"; "[ue999]"
	 * is not a key and comes back as is.
	 */
	public String trans(String input){
		return input!=null && sb2UnifMap.containsKey(input.toLowerCase())?sb2UnifMap.get(input.toLowerCase()):input;
	}
}
