/*
 * Pairs a SinaMatchConfig with a list of access token strings.
 */
package so.contacts.hub.businessbean;

import java.util.List;

public class SinaMatchConfigResult extends MatchConfigResult{
    public SinaMatchConfig match_config;
    public List<String> access_token_list;
}
