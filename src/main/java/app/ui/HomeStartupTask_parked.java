/*
 * Kinds 4 and 5 of HomeStartupTask, moved out unchanged: HomePanel and HomeController exist nowhere
 * in the tree, so they do not compile yet. HomeActivity constructs both (lazy historyStore and
 * profileStore) and never reads them. Not compiled: a fragment of c()'s switch.
 */
package app.ui;

import app.home.HomePanel;

            case 4:
                ArrayList arrayList5 = HomeActivity.serverList;
                return new HomePanel(homeActivity);
            case 5:
                ArrayList arrayList6 = HomeActivity.serverList;
                return new HomeController(homeActivity);
