/*
 * Keeps a single shared table of 111 images and 47 interface strings. Images are created from
 * bundled PNG files. A caller's array index is translated by toImageSlot into a load number, and
 * loadImageById creates the file for that number and stores it in its array slot. Three routes
 * fill the image array: loadStep works through load numbers 0 to 35 in timed slices,
 * startBackgroundLoad starts a thread that walks every index, and getImage loads a single slot on
 * demand. loadImageById is synchronized on the instance, so these routes take turns creating
 * images. Strings exist only after loadStrings has run.
 */
package com.taobao.resource;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import com.taobao.config.LookupTables;
import com.taobao.state.Logger;

/**
 * 管理关联的本地图像，资源等
 */
public class ResourceManager {

    
    /**
     * 本实例
     */
    protected static ResourceManager instance = new ResourceManager();
    
    /**
     * 本管理器拥有的图片
     */
    private Image[] images;
    /**
     * 管理器拥有的字符串
     */
    private String[] strings;    
    /**
     * 加载进度
     */
    protected static byte loadProgress = 0;
    
    
    /**
     * 得本管理器实例,这是个单子的管理器<br>
     * 
     * @return 单子的管理器实例
     */
    public static ResourceManager getInstance() {
        // The instance is built when the class is first initialized, so every caller shares the
        // same images and strings arrays.
        return instance;
    }

    /**
     * 私有构造函数
     */
    private ResourceManager() {
        // imageCount is declared further down, but field initializers run before the constructor
        // body, so it is already 111 here and the array covers indices 0 to 110.
        images = new Image[imageCount];
        // The 47 slots match the ids 0 to 46 that loadStrings writes; until it runs, every entry
        // is null.
        strings=new String[47];
    }
    
    /**
     * Fills the string table in id order, with each id noted in the margin; ids 16 and 45 are
     * skipped and stay null, and id 43 takes LookupTables.emptyValue.
     */
    public boolean loadStrings()
    {
        // id must end at 47, the array length: adding a string without enlarging the array in the
        // constructor throws ArrayIndexOutOfBoundsException, and removing one shifts every later
        // id that getString callers rely on.
        int id=0;
        
/*000*/        strings[id++] = "载入中...";
/*001*/        strings[id++] = "搜索关键字不能为空！";
/*002*/        strings[id++] = "您输入的电话号码有误，请重新输入！";
/*003*/        strings[id++] = "两次输入的电话号码不相同，请重新输入！";
/*004*/        strings[id++] = "系统已向您支付宝绑定的号码发送一条短信，您只需要回复短信即可完成短信支付。\n如果没有收到短信，请点击下面的按钮重新发送。";
/*005*/        strings[id++] = "对不起，您的支付宝余额不足，请您点击在线充值进行充值，完成付款。";
/*006*/        strings[id++] = "系统错误，请重试";
/*007*/        strings[id++] = "进入";
/*008*/        strings[id++] = "菜单";
/*009*/        strings[id++] = "确定";
/*010*/        strings[id++] = "退出";
/*011*/        strings[id++] = "返回";
/*012*/        strings[id++] = "选择";
/*013*/        strings[id++] = "取消";
/*014*/        strings[id++] = "欢迎您！";
/*015*/        strings[id++] = "卡序列号:";
/*016*/        id++; // 16号不设置
/*017*/        strings[id++] = "暂无相关活动！";
/*018*/        strings[id++] = "甘肃移动手机话费即时充值系统，24小时充值。";
/*019*/        strings[id++] = "淘宝价：";
/*020*/        strings[id++] = "淘你喜欢...";
/*021*/        strings[id++] = "当前所在地:";
/*022*/        strings[id++] = "所在地列表";
/*023*/        strings[id++] = "价格区间";
/*024*/        strings[id++] = "缩短或加空格更改搜索关键字，(例如：将“诺基亚手写手机”改为“诺基亚 手写 手机”)";
/*025*/        strings[id++] = "搜索失败，请检查网络！";
/*026*/        strings[id++] = "搜索结果为空，请重新筛选！";
/*027*/        strings[id++] = "价格和地区至少有一个筛选条件！";
/*028*/        strings[id++] = "没有相关评价！";
/*029*/        strings[id++] = "没有相关信用！";
/*030*/        strings[id++] = "没有相关详情！";
/*031*/        strings[id++] = "没有相关简介！";
/*032*/        strings[id++] = "手机号码格式不正确，请检查后重试！";
/*033*/        strings[id++] = "登录失败，请检查网络！";
/*034*/        strings[id++] = "获取信息失败，请检查网络！";
/*035*/        strings[id++] = "加入收藏失败，请检查网络！";
/*036*/        strings[id++] = "处于离线状态，无法正常浏览！";
/*037*/        strings[id++] = "搜索结果为空！";
/*038*/        strings[id++] = "有新版本，确认更新？";
/*039*/        strings[id++] = "当前版本是最新版本！";
/*040*/        strings[id++] = "余额不足，请点击\"充值\"进入支付宝手机网页完成充值付款！";
/*041*/        strings[id++] = "您暂时没有关注任何产品！";
/*042*/        strings[id++] = "请输入搜索关键词！";
/*043*/        strings[id++] = LookupTables.emptyValue;
/*044*/        strings[id++] = "";
/*045*/        id++; // 45号不设置
/*046*/        strings[id++] = "手机号：";
        // Nothing above can fail except by throwing, so the result is always true.
        return true;
    }
    
    /**
     * 根据图像在images数组中的下标获得加载该图像的编号<br>
     * 
     * @param id 图像在images数组中的下标
     * @return loadImageById使用的编号
     */
    private int toImageSlot(int id) {
        // Maps an images index to the number loadImageById switches on, because the two numberings
        // differ. For example, index 2 gives 72, and loadImageById(72) stores into images[2].
        // Index 61 has no case, and neither does anything outside 0 to 110. These fall to the
        // default and yield -1.
        switch (id) {
        case 0:
            return 0;
        case 1:
            return 1;
        case 2:
            return 72;
        case 3:
            return 2;
        case 4:
            return 11;
        case 5:
            return 3;
        case 6:
            return 4;
        case 7:
            return 5;
        case 8:
            return 86;
        case 9:
            return 87;
        case 10:
            return 88;
        case 11:
            return 89;
        case 12:
            return 90;
        case 13:
            return 6;
        case 14:
            return 7;
        case 15:
            return 8;
        case 16:
            return 9;
        case 17:
            return 10;
        case 18:
            return 37;
        case 19:
            return 38;
        case 20:
            return 39;
        case 21:
            return 12;
        case 22:
            return 79;
        case 23:
            return 13;
        case 24:
            return 14;
        case 25:
            return 15;
        case 26:
            return 18;
        case 27:
            return 19;
        case 28:
            return 20;
        case 29:
            return 21;
        case 30:
            return 22;
        case 31:
            return 80;
        case 32:
            return 23;
        case 33:
            return 67;
        case 34:
            return 24;
        case 35:
            return 25;
        case 36:
            return 26;
        case 37:
            return 27;
        case 38:
            return 28;
        case 39:
            return 29;
        case 40:
            return 30;
        case 41:
            return 31;
        case 42:
            return 32;
        case 43:
            return 33;
        case 44:
            return 34;
        case 45:
            return 78;
        case 46:
            return 36;
        case 47:
            return 76;
        case 48:
            return 40;
        case 49:
            return 41;
        case 50:
            return 42;
        case 51:
            return 43;
        case 52:
            return 48;
        case 53:
            return 74;
        case 54:
            return 44;
        case 55:
            return 77;
        case 56:
            return 45;
        case 57:
            return 46;
        case 58:
            return 47;
        case 59:
            return 55;
        case 60:
            return 81;
        case 62:
            return 49;
        case 63:
            return 50;
        case 64:
            return 51;
        case 65:
            return 52;
        case 66:
            return 53;
        case 67:
            return 54;
        case 68:
            return 56;
        case 69:
            return 82;
        case 70:
            return 57;
        case 71:
            return 75;
        case 72:
            return 58;
        case 73:
            return 83;
        case 74:
            return 59;
        case 75:
            return 62;
        case 76:
            return 61;
        case 77:
            return 60;
        case 78:
            return 102;
        case 79:
            return 63;
        case 80:
            return 64;
        case 81:
            return 73;
        case 82:
            return 65;
        case 83:
            return 84;
        case 84:
            return 66;
        case 85:
            return 68;
        case 86:
            return 69;
        case 87:
            return 85;
        case 88:
            return 70;
        case 89:
            return 71;
        case 90:
            return 16;
        case 91:
            return 17;
        case 92:
            return 35;
        // Indices 93 to 104 each map to a load number two lower, for example 93 to 91 and 104 to
        // 102.
        case 93:
            return 91;
        case 94:
            return 92;
        case 95:
            return 93;
        case 96:
            return 94;
        case 97:
            return 95;
        case 98:
            return 96;
        case 99:
            return 97;
        case 100:
            return 98;
        case 101:
            return 99;
        case 102:
            return 100;
        case 103:
            return 101;
        case 104:
            return 102;
        // Indices 105 to 108 map to one lower; 109 and 110 go to 103 and 108, whose cases fill
        // slots 109 and 110.
        case 105:
            return 104;
        case 106:
            return 105;
        case 107:
            return 106;
        case 108:
            return 107;
        case 109:
            return 103;
        case 110:
            return 108;
        // ensureImage passes this -1 on to loadImageById, whose default case logs a second warning
        // and reports that nothing was loaded.
        default:
            Logger.warn("invalid image id" + id);
            return -1;
        }
    }

    /**
     * 确定下标为i图像被加载<br>
     * 
     * @param i 图像在images数组中的下标
     * @return 是否成功
     */
    private boolean ensureImage(int i) throws IOException {
    	// A filled slot is never reloaded. Otherwise the result is loadImageById's: false right
    	// after an image was stored, and true when the load number has no file, as for index 61
    	// through -1. Exceptions from createImage are not caught here.
    	if (images[i] != null)
    		return true;
    	else
    		return loadImageById(toImageSlot(i));
    }

    /**
     * 加载编号为i的图像
     * @param i 加载编号
     * @return 没有可加载的图像时返回true
     */
    private synchronized boolean loadImageById(int i) throws IOException {
        // Each case creates one PNG from the application's resources with Image.createImage, which
        // throws IOException when the resource cannot be read. The assignment then does not
        // happen, so the slot stays as it was and the exception reaches the caller.
        switch (i) {
        case 0:
            images[0] = Image.createImage("/res/search_bg.png");
            break;
        case 1:
            images[1] = Image.createImage("/res/search_btn.png");
            break;
        // Load number and slot differ from here on: load number 2 fills slot 3, which is why
        // toImageSlot(3) returns 2.
        case 2:
            images[3] = Image.createImage("/res/bar_bg.png");
            break;
        case 3:
            images[5] = Image.createImage("/res/logo.png");
            break;
        case 4:
            images[6] = Image.createImage("/res/left_arrow.png");
            break;
        case 5:
            images[7] = Image.createImage("/res/lrbutton.png");
            break;
        case 6:
            images[13] = Image.createImage("/res/midbutton.png");
            break;
        case 7:
            images[14] = Image.createImage("/res/xinxi.png");
            break;
        case 8:
            images[15] = Image.createImage("/res/bdsc.png");
            break;
        case 9:
            images[16] = Image.createImage("/res/hfcz.png");
            break;
        case 10:
            images[17] = Image.createImage("/res/hyza.png");
            break;
        case 11:
            images[4] = Image.createImage("/res/bar_2_bg.png");
        	break;           
        case 12:
            images[21] = Image.createImage("/res/taotaokan.png");
        	break;           
        case 13:
            images[23] = Image.createImage("/res/str_half.png");
            break;      
        case 14:
            images[24] = Image.createImage("/res/str.png");
            break;            
        case 15:
            images[25] = Image.createImage("/res/diamond.png");
            break;
        case 16:
            images[90] = Image.createImage("/res/mytaobao.png");
            break;        
        case 17:
            images[91] = Image.createImage("/res/mytaobao1.png");
            break;
        case 18:
            images[26] = Image.createImage("/res/red_star.png");
            break;  
        case 19:
            images[27] = Image.createImage("/res/crown.png");
            break;  
        case 20:
            images[28] = Image.createImage("/res/yellow_crown.png");
            break;
        case 21:
            images[29] = Image.createImage("/res/welcome.png");
            break;
        case 22:
            images[30] = Image.createImage("/res/add_attention_nm.png");
            break; 
        case 23:
            images[32] = Image.createImage("/res/default.png");
            break; 
        case 24:
            images[34] = Image.createImage("/res/gray_star.png");
            break; 
        case 25:
            images[35] = Image.createImage("/res/no_star.png");
            break; 
        case 26:
            images[36] = Image.createImage("/res/store.png");
            break; 
        case 27:
            images[37] = Image.createImage("/res/busy.png");
            break; 
        case 28:
            images[38] = Image.createImage("/res/check.png");
            break; 
        case 29:
            images[39] = Image.createImage("/res/lightbulb.png");
            break; 
        case 30:
            images[40] = Image.createImage("/res/fork.png");
        	break;
        case 31:
            images[41] = Image.createImage("/res/up.png");
        	break;
        case 32:
            images[42] = Image.createImage("/res/down.png");
        	break;
        case 33:
            images[43] = Image.createImage("/res/lightwarn.png");
        	break;
        case 34:
            images[44] = Image.createImage("/res/buynow_nm.png");
        	break;
        case 35:
            images[92] = Image.createImage("/res/next.png");
        	break;
        case 36:
            images[46] = Image.createImage("/res/collect_nm.png");
        	break;
        case 37:
            images[18] = Image.createImage("/res/bdsc1.png");
            break;
        case 38:
            images[19] = Image.createImage("/res/hfcz1.png");
        	break;
        case 39:
            images[20] = Image.createImage("/res/hyza1.png");
        	break;
            
        case 40:
            images[48] = Image.createImage("/res/hao.png");
        	break;
        case 41:
            images[49] = Image.createImage("/res/cha.png");
        	break;
        case 42:
            images[50] = Image.createImage("/res/zhong.png");
        	break;
        case 43:
            images[51] = Image.createImage("/res/shangcheng.png");
        	break;
        case 44:
            images[54] = Image.createImage("/res/kscz.png");
        	break;
        case 45:
            images[56] = Image.createImage("/res/qb.png");
        	break;
        case 46:
            images[57] = Image.createImage("/res/caipiao.png");
        	break;
        case 47:
            images[58] = Image.createImage("/res/dianka.png");
        	break;     
            
        case 48:
            images[52] = Image.createImage("/res/login.png");
        	break;          
            
        case 49:
            images[62] = Image.createImage("/res/quanglb.png");
        	break; 
        case 50:
            images[63] = Image.createImage("/res/dianpwx.png");
        	break;
        case 51:
            images[64] = Image.createImage("/res/qitawz.png");
        	break;
        case 52:
            images[65] = Image.createImage("/res/taobaojia.png");
        	break;
        case 53:
            images[66] = Image.createImage("/res/priceup.png");
        	break;
        case 54:
            images[67] = Image.createImage("/res/pricedown.png");
        	break; 
      
        case 55:
            images[59] = Image.createImage("/res/arrowbutton.png");
        	break; 
        case 56:
            images[68] = Image.createImage("/res/change.png");
        	break;     	
        case 57:
            images[70] = Image.createImage("/res/dxzf.png");
        	break; 
        case 58:
            images[72] = Image.createImage("/res/zxcz.png");
        	break;    
        case 59:
            images[74] = Image.createImage("/res/alipay_bg.png");
        	break;     
        case 60:
            images[77] = Image.createImage("/res/alilrbutton.png");
        	break; 
        
        case 61:
            images[76] = Image.createImage("/res/alimidbutton.png");
        	break;      
        case 62:
            images[75] = Image.createImage("/res/ali_pay.PNG");
        	break;        
        case 63:
            images[79] = Image.createImage("/res/register.png");
        	break;      
        case 64:
            images[80] = Image.createImage("/res/bind.png");
        	break;   
        case 65:
            images[82] = Image.createImage("/res/resend.png");
        	break; 
      
        case 66:
            images[84] = Image.createImage("/res/down_bg.png");
        	break;     
        case 67:
            images[33] = Image.createImage("/res/default_activity.png");
        	break;   
        case 68:
            images[85] = Image.createImage("/res/ali_black.png");
        	break;   
        case 69:
            images[86] = Image.createImage("/res/register_login.png");
        	break;  
        case 70:
            images[88] = Image.createImage("/res/101.png");
        	break;  
        case 71:
            images[89] = Image.createImage("/res/102.png");
        	break;  
        case 72:
            images[2] = Image.createImage("/res/search_btn_dw.png");
        	break;  
        case 73:
            images[81] = Image.createImage("/res/bind_dw.png");
        	break; 
        case 74:
            images[53] = Image.createImage("/res/login_dw.png");
        	break;     
        
        case 75:
            images[71] = Image.createImage("/res/dxzf_dw.png");
        	break;    
        case 76:
            images[47] = Image.createImage("/res/collect_dw.png");
        	break; 
        case 77:
            images[55] = Image.createImage("/res/kscz_dw.png");
        	break;        
        case 78:
            images[45] = Image.createImage("/res/buynow_dw.png");
        	break;      
        case 79:
            images[22] = Image.createImage("/res/taotaokan_dw.png");
        	break;    
        case 80:
            images[31] = Image.createImage("/res/add_attention_dw.png");
        	break;    
        case 81:
            images[60] = Image.createImage("/res/arrowbutton_dw.png");
        	break; 
        case 82:
            images[69] = Image.createImage("/res/change_dw.png");
        	break;  
        case 83:
            images[73] = Image.createImage("/res/zxcz_dw.png");
        	break; 
      
        case 84:
            images[83] = Image.createImage("/res/resend_dw.png");
        	break; 
        case 85:
            images[87] = Image.createImage("/res/register_login_dw.png");
        	break;    
        case 86:
            images[8] = Image.createImage("/res/lrbutton_dw.png");
        	break; 
        case 87:
            images[9] = Image.createImage("/res/topbutton_nm.png");
        	break;    
        case 88:
            images[10] = Image.createImage("/res/topbutton_dw.png");
        	break;    
        case 89:
            images[11] = Image.createImage("/res/systemalert_dw.png");
        	break;   
        case 90:
            images[12] = Image.createImage("/res/listlabel_dw.png");
        	break;  
        case 91:
            images[93] = Image.createImage("/res/selectradio.png");
        	break; 
        case 92:
            images[94] = Image.createImage("/res/unselectradio.png");
        	break; 
        case 93:
            images[95] = Image.createImage("/res/alimidbg.png");
        	break;
        case 94:
            images[96] = Image.createImage("/res/bar_nm.png");
        	break;    
        case 95:
            images[97] = Image.createImage("/res/bar_dw.png");
        	break;
        case 96:
            images[98] = Image.createImage("/res/arrow_nm.png");
        	break;    
        case 97:
            images[99] = Image.createImage("/res/arrow_dw.png");
        	break;
        case 98:
            images[100] = Image.createImage("/res/pointHead.png");
        	break;  
        case 99:
            images[101] = Image.createImage("/res/pointHead_mainform.png");
        	break; 
        case 100:
            images[102] = Image.createImage("/res/price.png");
        	break; 
        case 101:
            images[103] = Image.createImage("/res/credit.png");
        	break; 
        case 102:
            images[104] = Image.createImage("/res/quantitiy.png");
        	break;
        case 103:
            images[109] = Image.createImage("/res/morechannel_nm.png");
        	break;
        case 104:
            images[105] = Image.createImage("/res/huodong.png");
        	break;
        case 105:
            images[106] = Image.createImage("/res/category.png");
        	break;
        case 106:
            images[107] = Image.createImage("/res/shop.png");
        	break;
        case 107:
            images[108] = Image.createImage("/res/coolsite.png");
        	break;
        case 108:
            images[110] = Image.createImage("/res/morechannel_on.png");
        	break;
            
        // Load number 109 clears slot 61 and then falls through to the next case with no break, so
        // both 109 and 110 return true without creating an image.
        case 109:
            images[61] = null;
        case 110:
        	/* no image */
        	return true;
        // Any other number, including the -1 that toImageSlot gives for an unknown index, is
        // logged and reported as nothing to load rather than thrown.
        default:
            Logger.warn("no such id" + i);
            return true;
        }
        // Reached only through a break after createImage succeeded, so false here means an image
        // was just stored; loadStep reads it as a reason to keep going.
        return false;
    }
    
    /**
     * 开始后台跑加载资源的线程
     */
    public boolean startBackgroundLoad(){
    	// The thread holds this manager and walks indices 0 to 110 through loadImageAt.
    	// MIN_PRIORITY asks the scheduler to favor other threads over it.
    	Thread loaderThread= new ResourceLoadThread(this);
    	loaderThread.setPriority(Thread.MIN_PRIORITY);
    	loaderThread.start();
    	// Returns at once without waiting; getImage still loads a slot itself if the thread has
    	// not reached it yet.
    	return true;
    }

    /**
     * 
     * @return 是否全部加载完成
     */
    public boolean loadStep() {
        //是否结束
        if (loadProgress>36)
            return true;

        // 总共花费100ms，如果没有加载完成返回false
        long startTime = System.currentTimeMillis();
        // loadStep calls loadImageById directly rather than ensureImage, so it creates an image
        // again even if getImage or the loader thread already filled that slot. The static
        // loadProgress records where the next call resumes.
        try {
            while (true) {
                // Time is checked only before each load, so one slow createImage can carry a call
                // past 100 ms. At loadProgress 36 the check below returns true before any load, so
                // only load numbers 0 to 35 are ever loaded here.
                if ((System.currentTimeMillis() - startTime) >= 100)
                    return false;
                // 二次判断
                if (loadProgress >= 36)
                    return true;
                if (loadProgress % 10 == 0) {
                	Logger.trace("m_LoadingState:" + loadProgress);
				}
                // loadImageById返回true, 说明没有可加载的图像，结束加载
                if (loadImageById(loadProgress++)) {
                    // Load numbers 0 to 35 each create an image and return false, so within that
                    // range the loop ends through the progress or time checks instead.
                    return true;
                }
            }
        } catch (java.io.IOException e) {
            // The post-increment already advanced loadProgress before the load threw, so the next
            // call moves past the failed load number instead of retrying it; this call still
            // reports false.
            e.printStackTrace();
            Logger.fatal("ex in resManager.loadImage");
            return false;
        }
    }

    
    /**
     * 根据资源id 得到图片
     * @param id 图片id
     * @return 图片
     */
    public Image getImage(int id) {
    	// An index outside 0 to 110 throws ArrayIndexOutOfBoundsException on this check, before
    	// the try is reached. For example, getImage(8) maps through toImageSlot to load number 86,
    	// which stores lrbutton_dw.png in slot 8.
    	if (images[id] == null) {
    		// Load failures are only logged, so the caller gets null back for a slot whose file
    		// could not be read.
    		try {
    				Logger.trace("***load image:" + id);
    	            ensureImage(id);
    		} catch (Exception ex) {
    			ex.printStackTrace();
    			Logger.fatal("ex loading image:" + id);
    		}
    	}
    	// Returns whatever the slot holds after the attempt; for index 61, which has no file, this
    	// is always null.
    	return images[id];
    }
      
    /**
     * 获得字符串
     * @param i 字符串id
     * @return 字符串
     */
    public String getString(int i){
        // Returns null for ids 16 and 45, and for every id before loadStrings has run; ids outside
        // 0 to 46 throw ArrayIndexOutOfBoundsException.
        return strings[i];
    }
    
    /**
     * 获得管理器的图片数组
     */
    static Image[] getImages(ResourceManager manager) {
        // Returns the array itself rather than a copy, so ResourceLoadThread takes its length,
        // 111, as its loop bound.
        return manager.images;
    }

    /**
     * 确定管理器中下标为i的图像被加载
     */
    static boolean loadImageAt(ResourceManager manager, int i) throws IOException {
        // Lets ResourceLoadThread, in the same package, reach the private ensureImage; an
        // IOException from createImage passes through to the thread, which logs it.
        return manager.ensureImage(i);
    }
    
    /**
     * 拥有图片的数量
     */
    int imageCount = 111;

}
