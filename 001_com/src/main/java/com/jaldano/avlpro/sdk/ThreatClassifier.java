/*
 * Maps a detection name to a danger level by its prefix: 2 for Trojan, Virus, Worm and AvTest, 1
 * for the lesser families, otherwise 0. Null names and names starting with White give 0.
 */
package com.jaldano.avlpro.sdk;

import com.jaldano.avlpro.data.AppInfo;

/**
 * 判断传入的特征名称是否为不同的类型
 * 
 */
public class ThreatClassifier {
    public static int classify(boolean ignore, String name) {
        int level = 0;
        if (name != null && !name.startsWith("White")) {
            if (name.startsWith("Trojan") || name.startsWith("Virus") || name.startsWith("Worm") || name.startsWith("AvTest")) {
                level = 2;
            } else if (name.startsWith("AdWare") || name.startsWith("G-Ware") || name.startsWith("RiskWare") || name.startsWith("Tool")) {
                // With ignore set, RiskWare and Tool names stay at 0, while AdWare and G-Ware
                // still give 1. For example, RiskWare.x gives 0 with ignore and 1 without.
                if (!ignore || (!name.startsWith("RiskWare") &&!name.startsWith("Tool"))) {
                    level = 1;
                }
            }
        }
        return level;
    }

    public static AppInfo applyResult(AppInfo app, String[] content) {

        if (content != null && content[0] != null) {
            app.setVirusName(content[0]);
            if (!content[0].startsWith("White")) {
                // Unlike classify, G-Ware gives level 2 here. A name that matches no prefix still
                // becomes the app's virus name but leaves its danger level as it was.
                if (content[0].startsWith("Trojan") || content[0].startsWith("Virus") || content[0].startsWith("Worm") || content[0].startsWith("AvTest") || content[0].startsWith("G-Ware")) {
                    app.setDangerLevel(2);
                  
                } else if (content[0].startsWith("AdWare") || content[0].startsWith("RiskWare") || content[0].startsWith("Tool")) {
                    if (!app.isRiskIgnored() || (!content[0].startsWith("RiskWare") && !content[0].startsWith("Tool"))) {
                        app.setDangerLevel(1);
                      
                    }
                }
            }
        }
        return app;
    }
}
